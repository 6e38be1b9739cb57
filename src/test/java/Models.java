import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Locale;

/**
 * Writes short C-alpha models of SEQUENCE along an ideal helix for the tests.
 */
public class Models {
	static final String SEQUENCE = "MKTAYIAKQRQISF";

	/**
	 * Residue i is numbered first+i and sits at z = 1.5*i+dz, moved up or down by wobble in turn;
	 * residues in skip are left out.
	 */
	static File write(File file, int first, double dz, double wobble, int... skip) throws IOException {
		StringBuffer sb = new StringBuffer();
		for (int i=0; i<SEQUENCE.length(); i++) {
			boolean skipped = false;
			for (int k=0; k<skip.length; k++) {
				if (skip[k] == i) skipped = true;
			}
			if (skipped) continue;
			// 100 degrees per residue gives 3.6 residues per turn, radius 2.3 and rise 1.5 per
			// residue.
			double t = Math.toRadians(100*i);
			String aa = new renumberPDB("", "").convertToTLC(SEQUENCE.charAt(i));
			// Locale.ROOT keeps a decimal point under any default locale. The atom serial stays
			// i+1, so skipped residues leave gaps in it.
			sb.append(String.format(Locale.ROOT, "ATOM  %5d  CA  %3s A%4d    %8.3f%8.3f%8.3f  1.00  0.00           C\n",
					i+1, aa, first+i, 2.3*Math.cos(t), 2.3*Math.sin(t), 1.5*i+dz+(i%2==0 ? wobble : -wobble)));
		}
		FileWriter out = new FileWriter(file);
		out.write(sb + "TER\n");
		out.close();
		return file;
	}
}
