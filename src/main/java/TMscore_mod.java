import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStreamReader;

/**
 * Runs the TMscore program (Debian package tm-align) on two models in outputdir and keeps its
 * scores, its alignment and the superposition it writes with -o.
 */
public class TMscore_mod {
	Runtime runtime = Runtime.getRuntime();
	Process process = null;

	double TMscore = 0.0;
	double MaxSubscore = 0.0;
	double GDTscore = 0.0;
	String SequenceA = "";
	String SequenceM = "";
	String SequenceB = "";
	boolean enoughAlignedResidues = false;
	String supString = "";

	public TMscore_mod(String entry1, String entry2, String outputdir, String d0) throws Exception {
		// The superposition goes to the temporary directory: every other file in outputdir is
		// taken as a model by run3DJuryRes2v1_2.
		File sup = File.createTempFile("TMscore_mod", "");
		// Each path is its own array element, so spaces in outputdir or a model name are not split
		// into extra arguments.
		String[] command = { "TMscore", new File(outputdir, entry1).getPath(), new File(outputdir, entry2).getPath(), "-d", d0, "-o", sup.getPath() };
		process = runtime.exec(command);
		BufferedReader STDIN = new BufferedReader(new InputStreamReader(process.getInputStream()));
		// Standard output is read to its end before waitFor, so the child cannot stall on a full
		// pipe.
		String line = STDIN.readLine();
		while (line != null) {
			// The prefixes must match TMscore's spacing exactly; a line that never matches leaves
			// that score at 0.0.
			if (line.startsWith("TM-score    =")) {
				TMscore = valueAfterEquals(line);
			}
			if (line.startsWith("MaxSub-score=")) {
				MaxSubscore = valueAfterEquals(line);
			}
			if (line.startsWith("GDT-TS-score=")) {
				GDTscore = valueAfterEquals(line);
			}
			// The three lines after this one are the alignment, kept exactly as printed.
			if (line.startsWith("(\":\" denotes")) {
				// If the output ends early, readLine returns null and the sequence fields become
				// null.
				SequenceA = STDIN.readLine();
				SequenceM = STDIN.readLine();
				SequenceB = STDIN.readLine();
				enoughAlignedResidues = true;
			}
			line = STDIN.readLine();
		}
		process.waitFor();
		process.destroy();
		STDIN.close();
		// With no residues in common TMscore writes no superposition.
		if (enoughAlignedResidues) {
			StringBuffer sb = new StringBuffer();
			BufferedReader BR = new BufferedReader(new FileReader(sup));
			String in = BR.readLine();
			while (in != null) {
				sb.append(in + "\n");
				in = BR.readLine();
			}
			BR.close();
			supString = sb.toString();
		}
		// delete on a missing file only returns false, so every ending is tried whether or not
		// TMscore wrote it.
		String[] endings = { "", ".pdb", ".pml", "_atm", "_atm.pdb", "_atm.pml" };
		for (int i=0; i<endings.length; i++) {
			new File(sup.getPath() + endings[i]).delete();
		}
	}

	// "TM-score    = 0.9864  (d0= 3.90)" gives 0.9864.
	double valueAfterEquals(String line) {
		// Anything after the first space is dropped; a non-numeric value throws
		// NumberFormatException and the constructor fails.
		return new Double(line.substring(line.indexOf("=")+1).trim().split(" ")[0]).doubleValue();
	}

	public double getTMscore() { return TMscore; }
	public double getMaxSubscore() { return MaxSubscore; }
	public double getGDTscore() { return GDTscore; }
	public String getSequenceA() { return SequenceA; }
	public String getSequenceM() { return SequenceM; }
	public String getSequenceB() { return SequenceB; }
	public boolean enoughAlignedResidues() { return enoughAlignedResidues; }
	public String getSupString() { return supString; }
}
