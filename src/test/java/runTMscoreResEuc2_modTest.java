/*
 * Compares helix models with runTMscoreResEuc2_mod: a close pair with two residues missing from
 * one side, and a pair sharing no residue numbers.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class runTMscoreResEuc2_modTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void scoresModelsAndPerResidueListsAndWritesSuperposition() throws Exception {
		// Residue 8 lies just above z=-100 in a.pdb and just below it in b.pdb.
		Models.write(tmp.newFile("a.pdb"), 1, -110.4, 0);
		// b.pdb is wobbled by 0.5 and lacks indices 3 and 4, so it has 12 residues against 14 in
		// a.pdb.
		Models.write(tmp.newFile("b.pdb"), 1, -110.4, 0.5, 3, 4);
		runTMscoreResEuc2_mod r = new runTMscoreResEuc2_mod("a.pdb", "b.pdb", tmp.getRoot() + "/", 3.9f, true);
		assertTrue(r.getTMscore() > 0.9 && r.getMaxSubscore() > 0.9 && r.getGDTscore() > 0.9);
		Vector distvect1 = r.getdistvect1();
		assertEquals(14, distvect1.size());
		assertEquals(12, r.getdistvect2().size());
		for (int i=0; i<distvect1.size(); i++) {
			double score = ((Double) distvect1.elementAt(i)).doubleValue();
			// The two residues missing from b.pdb score exactly 0.0, and every other residue of
			// a.pdb scores above 0.9.
			assertTrue(i + ": " + score, (i==3 || i==4) ? score == 0.0 : score > 0.9);
		}
		// Index 7 of a.pdb is index 5 of b.pdb, since the two skipped residues come before it: 7 -
		// 2 = 5.
		assertEquals(distvect1.elementAt(7), r.getdistvect2().elementAt(5));
		String sup = new String(Files.readAllBytes(new File(tmp.getRoot(), "a.pdb_b.pdb.TM").toPath()));
		assertTrue(sup.contains("ATOM  50012  CA  PHE A  14"));
	}

	@Test
	public void noCommonResiduesGivesZeroScoresAndEmptyLists() throws Exception {
		Models.write(tmp.newFile("a.pdb"), 1, 0, 0);
		// Numbering from 101 puts c.pdb at 101 to 114, sharing no number with 1 to 14.
		Models.write(tmp.newFile("c.pdb"), 101, 0, 0);
		runTMscoreResEuc2_mod r = new runTMscoreResEuc2_mod("a.pdb", "c.pdb", tmp.getRoot().getPath(), 3.9f, false);
		assertEquals(0.0f, r.getTMscore() + r.getMaxSubscore() + r.getGDTscore(), 0.0f);
		assertTrue(r.getdistvect1().isEmpty() && r.getdistvect2().isEmpty());
	}
}
