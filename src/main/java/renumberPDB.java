/*
 * Cleans a PDB model's file name, keeps only its ATOM records up to a bare "TER" line, and
 * renumbers residues so each CA residue name agrees with a one-letter sequence. renumber drives
 * the whole flow: it calls convertToTLC to turn the sequence into a 1-based map of three-letter
 * codes, then compares that map with the CA residue names read from the file. External mv and rm
 * processes do the renames and deletions, and each is waited on before the next step. The returned
 * string carries the last warning or success message; after an exception it holds whatever was set
 * before it.
 */
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.util.Hashtable;
import java.util.Vector;

public class renumberPDB {
	Runtime runtime = Runtime.getRuntime();
	/**
	 * Reused for each mv and rm call; each process is waited on and destroyed before the field is
	 * overwritten.
	 */
	Process process = null;
	String sequence = "";
	/**
	 * Rewritten after a rename, so every later read and write uses the cleaned path.
	 */
	String pdbfile = "";

	public renumberPDB(String sequence, String pdbfile) {
		this.sequence = sequence;
		this.pdbfile = pdbfile;
	}

	/**
	 * Returns an empty string when nothing needed reporting, including when the path is a
	 * directory, where only a console message is printed.
	 */
	public String renumber() {
		String warning = "";
		try {
			if (new File(pdbfile).isDirectory()) {
				System.out.println(pdbfile + " is a subdirectory.");
			}
			if (!new File(pdbfile).isDirectory()) {
				// With no "/" in the path, lastIndexOf gives -1, so the whole path is the name and
				// the rename target below gets an empty directory prefix.
				String pdbfilename = pdbfile.substring(pdbfile.lastIndexOf("/")+1);
				System.out.println("Checking " + pdbfilename + "... ");
				StringBuffer sb = new StringBuffer();
				// Keeps ASCII letters, digits and the characters - _ ~ . and drops every other
				// character; for example "my model(1).pdb" becomes "mymodel1.pdb".
				for (int i=0; i<pdbfilename.length(); i++) {
					char character = pdbfilename.charAt(i);
					if (character == '0' || character == '1' || character == '2' || character == '3' || character == '4' || character == '5' || character == '6' || character == '7' || character == '8' || character == '9') {
						sb.append(pdbfilename.charAt(i));
					}
					else if (character == 'a' || character == 'b' || character == 'c' || character == 'd' || character == 'e' || character == 'f' || character == 'g' || character == 'h' || character == 'i' || character == 'j' || character == 'k' || character == 'l' || character == 'm' || character == 'n' || character == 'o' || character == 'p' || character == 'q' || character == 'r' || character == 's' || character == 't' || character == 'u' || character == 'v' || character == 'w' || character == 'x' || character == 'y' || character == 'z') {
						sb.append(pdbfilename.charAt(i));
					}
					else if (character == 'A' || character == 'B' || character == 'C' || character == 'D' || character == 'E' || character == 'F' || character == 'G' || character == 'H' || character == 'I' || character == 'J' || character == 'K' || character == 'L' || character == 'M' || character == 'N' || character == 'O' || character == 'P' || character == 'Q' || character == 'R' || character == 'S' || character == 'T' || character == 'U' || character == 'V' || character == 'W' || character == 'X' || character == 'Y' || character == 'Z') {
						sb.append(pdbfilename.charAt(i));
					}
					else if (character == '-' || character == '_' || character == '~' || character == '.') {
						sb.append(pdbfilename.charAt(i));
					}
				}
				String newPDBfilename = sb.toString();
				// Renames only when something was dropped, and the new name keeps the original
				// directory part.
				if (!pdbfilename.equals(newPDBfilename)) {
					String[] command = { "/bin/mv", pdbfile, pdbfile.substring(0,pdbfile.lastIndexOf("/")+1) + newPDBfilename };
					process = runtime.exec(command);
					// Waiting here makes the rename finish before the file is opened under its new
					// path below.
					process.waitFor();
					process.destroy();
					warning = "Successfully renamed PDB file to " + newPDBfilename + " - illegal characters have now been removed.";
					pdbfile = pdbfile.substring(0,pdbfile.lastIndexOf("/")+1) + newPDBfilename;
					System.out.println("Successfully renamed PDB file to " + newPDBfilename + " - illegal characters have now been removed.");
				}
				// Maps each 1-based sequence position to a three-letter code, so "MKV" gives
				// 1→MET, 2→LYS, 3→VAL.
				Hashtable sequence_residues = new Hashtable();
				for (int i=0; i<sequence.length(); i++) {
					String TLCresidue = convertToTLC(sequence.charAt(i));
					sequence_residues.put(new Integer(i+1), TLCresidue);
				}
				Vector<Integer> pdb_residues = new Vector<Integer>();
				Vector<String> atoms = new Vector<String>();
				// The .filt copy receives every ATOM line read, not only CA lines.
				DataOutputStream DOS_filter = new DataOutputStream(new FileOutputStream(pdbfile + ".filt"));
				BufferedReader BR_filter = new BufferedReader(new FileReader(pdbfile));
				// Reading stops at end of file or at a line that is exactly "TER", so lines after
				// such a line are neither copied nor checked.
				String inputline_filter = BR_filter.readLine();
				do {
					if (inputline_filter.startsWith("ATOM")) {
						DOS_filter.writeBytes(inputline_filter + "\n");
						// Uses fixed PDB columns: atom name at indices 13–16, residue name at
						// 17–19 and residue number at 22–25. The number must parse as an integer,
						// or the exception ends the method.
						String currentatom = inputline_filter.substring(13, 17).trim();
						String currentaa = inputline_filter.substring(17,20).trim();
						String currentnum = inputline_filter.substring(22, 26).trim();
						Integer currentnumber = new Integer(currentnum);
						// Only CA atoms with a three-character residue name are recorded, so the
						// two vectors hold one entry per residue, in file order, at matching
						// indices.
						if(currentatom.equals("CA") && currentaa.length()==3){
							pdb_residues.addElement(currentnumber);
							atoms.addElement(currentaa);
						}
					}
					inputline_filter = BR_filter.readLine();
				}while (inputline_filter != null&& !inputline_filter.equals("TER"));
				BR_filter.close();
				DOS_filter.close();
				// When no CA atom was recorded, the original file is left as it is and only the
				// filtered copy is removed.
				if (atoms.size() == 0) {
					warning = "WARNING: No ATOM records could be found. Are you sure this is a PDB file?";
					String[] command = { "/bin/rm", pdbfile + ".filt" };
					process = runtime.exec(command);
					process.waitFor();
					process.destroy();
				}
				// Proceeds only when the sequence has at least as many positions as recorded CA
				// residues. The original is then replaced by its ATOM-only copy, and later steps
				// read that copy.
				if (atoms.size() > 0 && atoms.size() <= sequence_residues.size()) {
					// remove the original pdb file...
					String[] command = { "/bin/rm", pdbfile };
					process = runtime.exec(command);
					process.waitFor();
					process.destroy();
					// and then move the filtered pdb file to that filename
					String[] command1 = { "/bin/mv", pdbfile + ".filt", pdbfile };
					process = runtime.exec(command1);
					process.waitFor();
					process.destroy();
					System.out.println("Initial check passed - enough sequence residues for model. Checking numbering...");
					boolean test = true;
					for (int k=0; k<atoms.size(); k++) {
						String current_pdb = atoms.elementAt(k);
						// A CA number outside 1..sequence length looks up null, which never equals
						// a residue name, so it counts as a mismatch.
						String current_seq = (String) sequence_residues.get(pdb_residues.elementAt(k));
						if (!current_pdb.equals(current_seq)) {
							test=false;
						}
					}
					if (test == true) {
						System.out.println("Numbering seems fine. Nothing to be done.");
					}
					if (test == false) {
						// quick job to see whether all we have to do is a number-shift
						warning += " Successfully renumbered PDB file according to sequence residue numbering.";
						boolean number_shift = false;
						boolean agreement = true;
						// Each pass tries the offset that puts the first CA residue on sequence
						// position steps; shift is then subtracted from every CA number.
						int steps = 1;
						int first_residue_in_pdbfile = pdb_residues.elementAt(0).intValue();
						int shift = first_residue_in_pdbfile-steps;
						// we need to scan through the residues to determine the shift...
						while (number_shift == false) {
							// For example, if the first CA is numbered 10, steps 1 gives shift 9,
							// so residue 10 maps to position 1 and 11 to 2; steps 2 gives shift 8,
							// which maps 10 to 2.
							shift = first_residue_in_pdbfile-steps;
							agreement = true;
							for (int k=0; k<pdb_residues.size(); k++) {
								String current_pdb = atoms.elementAt(k);
								int pdbres = pdb_residues.elementAt(k).intValue();
								if (!current_pdb.equals(sequence_residues.get(new Integer(pdbres - shift)))) {
									agreement= false;
								}
							}
							steps++;
							if (agreement == true) {
								number_shift = true;
							}
							// Because steps is increased before this test, passes for steps 1
							// through sequence length minus 1 are tried. If none fits every CA
							// residue, agreement ends false.
							if (steps == sequence_residues.size()) {
								number_shift = true;
								agreement = false;
							}
						}
						if (agreement == true) {
							// Holds one new number per recorded CA residue, in the same order as
							// pdb_residues.
							Vector<Integer> adjusted_pdb_residues = new Vector<Integer>();
							for (int k=0; k<pdb_residues.size(); k++) {
								int pdbres = pdb_residues.elementAt(k).intValue();
								adjusted_pdb_residues.addElement(new Integer(pdbres-shift));
							}
							BufferedReader BR1 = new BufferedReader(new FileReader(pdbfile));
							DataOutputStream DOS1 = new DataOutputStream(new FileOutputStream(pdbfile + ".brk2"));
							String inputline1 = BR1.readLine();
							// residue number of the previous ATOM line
							int currentres = 0;
							// index of the next adjusted residue number to use
							int lastres = 0;
							String renumberedres = "";
							do {
								if (inputline1.startsWith("ATOM")) {
									String currentaa = inputline1.substring(17,20).trim();
									String currentnum = inputline1.substring(22, 26).trim();
									int currentnumber = new Integer(currentnum).intValue();
									// A rise in residue number starts the next residue and takes
									// the next new number. ATOM lines whose number falls, or that
									// rise after the new numbers run out, are not written.
									if (lastres < adjusted_pdb_residues.size() && currentnumber > currentres) {
										// code to add residue number
										renumberedres = String.valueOf(adjusted_pdb_residues.elementAt(lastres));
										// Right-aligns the number in five characters that replace
										// indices 21–25 of the line; for example 7 becomes "
										// 7".
										String padding = "";
										for(int k=0; k<5-renumberedres.length(); k++){
											padding += " ";
										}
										renumberedres = padding+renumberedres;
										DOS1.writeBytes(inputline1.substring(0,21)+renumberedres+inputline1.substring(26)+"\n");
										lastres++;
									}
									// Later atoms of the same residue reuse the number given to
									// its first atom.
									if (currentnumber == currentres) {
										DOS1.writeBytes(inputline1.substring(0,21)+renumberedres+inputline1.substring(26)+"\n");
									}
									currentres=currentnumber;
								}
								inputline1 = BR1.readLine();
							}while (inputline1 != null);
							BR1.close();
							DOS1.close();
							Process process_update = null;
							// Replaces the working file with the renumbered one.
							String[] command_update = { "/bin/mv", pdbfile + ".brk2", pdbfile };
							process_update = runtime.exec(command_update);
							process_update.waitFor();
							process_update.destroy();
							String[] command_delete = { "/bin/rm", pdbfile + ".brk2" };
							process_update = runtime.exec(command_delete);
							process_update.waitFor();
							process_update.destroy();
						}
						// Overwrites any earlier message, including the rename note and the
						// renumbering note.
						if (agreement == false) {
							warning = "WARNING: No score could be assigned. Unable to renumber residues for complete model. Please provide the full correct sequence.";
						}
					}
				}
				// When there are more CA residues than sequence positions, the original file is
				// kept unchanged and its filtered copy is removed.
				if (atoms.size() > 0 && sequence_residues.size() < atoms.size()) {
					warning = "WARNING: No score could be assigned. The model has more residues than the sequence. Please provide the full correct sequence.";
					String[] command = { "/bin/rm", pdbfile + ".filt" };
					process = runtime.exec(command);
					process.waitFor();
					process.destroy();
				}
			}
		} catch (Exception err) {
			System.err.println(err);
		}
		return warning;
	}

	/**
	 * Maps a one-letter code to its three-letter name. B, Z and X give ASX, GLX and UNK, and any
	 * character not listed, including lower case, returns an empty string.
	 */
	public String convertToTLC(char letter){
		String tlc = "";
		if(letter=='A')
			tlc="ALA";
		if(letter=='B')
			tlc="ASX";
		if(letter=='C')
			tlc="CYS";
		if(letter=='D')
			tlc="ASP";
		if(letter=='E')
			tlc="GLU";
		if(letter=='F')
			tlc="PHE";
		if(letter=='G')
			tlc="GLY";
		if(letter=='H')
			tlc="HIS";
		if(letter=='I')
			tlc="ILE";
		if(letter=='K')
			tlc="LYS";
		if(letter=='L')
			tlc="LEU";
		if(letter=='M')
			tlc="MET";
		if(letter=='N')
			tlc="ASN";
		if(letter=='P')
			tlc="PRO";
		if(letter=='Q')
			tlc="GLN";
		if(letter=='R')
			tlc="ARG";
		if(letter=='S')
			tlc="SER";
		if(letter=='T')
			tlc="THR";
		if(letter=='V')
			tlc="VAL";
		if(letter=='W')
			tlc="TRP";
		if(letter=='X')
			tlc="UNK";
		if(letter=='Y')
			tlc="TYR";
		if(letter=='Z')
			tlc="GLX";
		return tlc;
	}

	/**
	 * Expects the sequence as args[0] and the PDB path as args[1], and prints the message that
	 * renumber returns.
	 */
	public static void main(String[] args) {
		try {
			renumberPDB renumberer = new renumberPDB(args[0],args[1]);
			System.out.println(renumberer.renumber());
		}catch(Exception err){
			System.err.println(err);
		}
	}
}
