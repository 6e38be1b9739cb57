/*
 * Checks renumberPDB.renumber on helix models from Models, with each test in its own temporary
 * folder. A model numbered from 11 gets sequence positions 1 to 14, and a badly named model is
 * renamed with its numbering kept. An empty file, or a model longer than the sequence, stays byte
 * for byte as it was.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class renumberPDBTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void shiftedModelIsRenumberedToSequencePositions() throws Exception {
		// Residues are numbered 11 to 24 here, so each must drop by ten, and the rewritten file is
		// expected to hold the 14 ATOM lines only.
		File model = Models.write(tmp.newFile("m.pdb"), 11, 0, 0);
		String warning = new renumberPDB(Models.SEQUENCE, model.getPath()).renumber();
		assertTrue(warning, warning.contains("Successfully renumbered"));
		List<String> lines = Files.readAllLines(model.toPath());
		assertEquals(Models.SEQUENCE.length(), lines.size());
		for (int i=0; i<lines.size(); i++) {
			// Characters 22 to 25 are the PDB residue number field.
			assertEquals(String.valueOf(i+1), lines.get(i).substring(22,26).trim());
		}
	}

	@Test
	public void illegalNameIsCleanedAndRightNumberingLeftAlone() throws Exception {
		File model = Models.write(tmp.newFile("my model(1).pdb"), 1, 0, 0);
		String warning = new renumberPDB(Models.SEQUENCE, model.getPath()).renumber();
		// The space and both parentheses are removed from the name.
		File renamed = new File(tmp.getRoot(), "mymodel1.pdb");
		assertEquals("Successfully renamed PDB file to mymodel1.pdb - illegal characters have now been removed.", warning);
		assertFalse(model.exists());
		// the renumbering path would blank the chain identifier
		assertTrue(Files.readAllLines(renamed.toPath()).get(13).startsWith("ATOM     14  CA  PHE A  14"));
	}

	@Test
	public void modelsThatCannotBeMatchedAreLeftAsTheyWere() throws Exception {
		File empty = tmp.newFile("empty.pdb");
		Files.write(empty.toPath(), "HEADER    NOTHING\nEND\n".getBytes());
		assertEquals("WARNING: No ATOM records could be found. Are you sure this is a PDB file?",
				new renumberPDB(Models.SEQUENCE, empty.getPath()).renumber());
		assertEquals("HEADER    NOTHING\nEND\n", new String(Files.readAllBytes(empty.toPath())));

		File longer = Models.write(tmp.newFile("long.pdb"), 11, 0, 0);
		byte[] before = Files.readAllBytes(longer.toPath());
		String warning = new renumberPDB("MKTAY", longer.getPath()).renumber();
		assertTrue(warning, warning.contains("The model has more residues than the sequence."));
		assertEquals(new String(before), new String(Files.readAllBytes(longer.toPath())));
		// Only empty.pdb and long.pdb remain, so no renamed or extra file is left behind.
		assertEquals(2, tmp.getRoot().list().length);
	}
}
