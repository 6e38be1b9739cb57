/*
 * Runs run3DJuryRes2v1_2.main on folders of helix models and checks the pairwise, .unsort,
 * .gnuplot and .bfact files it writes. It also checks that files with generated names, and models
 * in subfolders, are not scored.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Locale;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class run3DJuryRes2v1_2Test {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	List<String> run(File dir) throws Exception {
		// The sequence file goes in the temporary root, outside the models folder, so it is not
		// taken as a model.
		File seq = tmp.newFile("t.fasta");
		Files.write(seq.toPath(), ">t\nMKTAYIA\nKQRQISF\n".getBytes());
		run3DJuryRes2v1_2.main(new String[] { dir.getPath(), "t", seq.getPath() });
		return Files.readAllLines(new File(dir, "t_pairwise.out").toPath());
	}

	@Test
	public void scoresEveryModelAgainstTheOthers() throws Exception {
		File dir = tmp.newFolder("models");
		Models.write(new File(dir, "m1.pdb"), 1, 0, 0);
		// m2 lacks the residues at indices 3 and 4, yet its .gnuplot file must still have 14
		// lines.
		Models.write(new File(dir, "m2.pdb"), 1, 0, 0.5, 3, 4);
		Models.write(new File(dir, "m3.pdb"), 1, 0, 1.0);
		Locale locale = Locale.getDefault();
		// a locale with a decimal comma must not reach the written scores
		Locale.setDefault(Locale.GERMANY);
		List<String> pairwise;
		try {
			pairwise = run(dir);
		} finally {
			// Restored in finally so a failed run does not leave the German locale for later
			// tests.
			Locale.setDefault(locale);
		}
		assertEquals(6, pairwise.size());
		File[] unsorted = dir.listFiles((d, name) -> name.startsWith("t_") && name.endsWith(".unsort"));
		List<String> unsort = Files.readAllLines(unsorted[0].toPath());
		assertEquals(3, unsort.size());
		for (int m=0; m<3; m++) {
			String[] fields = unsort.get(m).split(" ");
			// Each .unsort line holds the model name, its score and one value per residue: 2 + 14
			// = 16 fields.
			assertEquals(2 + Models.SEQUENCE.length(), fields.length);
			double jmr = 0;
			for (int k=0; k<pairwise.size(); k++) {
				String[] pair = pairwise.get(k).split("\t");
				assertTrue(pairwise.get(k), Double.parseDouble(pair[2]) > 0.5);
				if (pair[0].equals(fields[0])) jmr += Double.parseDouble(pair[2]);
			}
			assertEquals(jmr / 3, Double.parseDouble(fields[1]), 0.0001);
			assertEquals(Models.SEQUENCE.length(), Files.readAllLines(new File(dir, fields[0] + ".gnuplot").toPath()).size());
			assertTrue(new File(dir, fields[0] + ".bfact").exists());
		}
		// the models, their .bfact and .gnuplot files, the pairwise and the .unsort file: nothing else
		assertEquals(11, dir.list().length);
	}

	@Test
	public void generatedFilesAndSubdirectoriesAreNotScored() throws Exception {
		File dir = tmp.newFolder("models");
		Models.write(new File(dir, "m1.pdb"), 1, 0, 0);
		Models.write(new File(dir, "m2.pdb"), 1, 0, 0.5);
		// These two hold valid models but carry generated-file names; with m3 in a subfolder, only
		// m1 and m2 count, giving two pairwise lines.
		Models.write(new File(dir, "old.out"), 1, 0, 0);
		Models.write(new File(dir, "m1.pdb_m2.pdb.TM"), 1, 0, 0);
		Models.write(new File(tmp.newFolder("models", "sub"), "m3.pdb"), 1, 0, 0);
		assertEquals(2, run(dir).size());
	}
}
