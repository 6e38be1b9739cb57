/*
 * Scores every model file in a directory against each of the others and turns the per-position
 * values from those comparisons into predicted per-residue errors. The constructor does all the
 * work: for each model it runs runTMscoreResEuc2_mod against every other model, sums the TM-scores
 * of at least 0.2, and adds up the getdistvect1 vectors position by position. It then writes a
 * .bfact copy of the model with the errors in the B-factor column, a .gnuplot table over the
 * target sequence, one summary line in <input>_ModFOLDclust.unsort and each pair's score in
 * <input>_pairwise.out. main reads the target sequence from a file before it calls the
 * constructor.
 */
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.TreeMap;
import java.util.Vector;

// Scores every model in a directory against all the others by TM-score and writes
// per-residue predicted errors as B-factors and gnuplot data.
public class run3DJuryRes2v1_2 {
	Runtime runtime = Runtime.getRuntime();
	/**
	 * Reused for each shell command; each process is waited on and destroyed before the next one
	 * starts.
	 */
	Process process = null;

	public run3DJuryRes2v1_2(String outputdirectory, String input, String targetseq) {

		try{
			DataOutputStream dos = new DataOutputStream(new FileOutputStream(outputdirectory + "/" + input + "_ModFOLDclust.unsort"));
			DataOutputStream dos1 = new DataOutputStream(new FileOutputStream(outputdirectory + "/" + input + "_pairwise.out"));
			TreeMap<Integer,String> storereference= new TreeMap<Integer,String>();
			TreeMap<String,String> storequeries = new TreeMap<String,String>();
			String[] pdbfiles = new File(outputdirectory).list();
			for (int queries=0; queries<pdbfiles.length; queries++) {
				String current_pdbfile = pdbfiles[queries];
				// Skips helper and output files by suffix, including the two summary files this
				// constructor writes (.unsort and .out), and also skips subdirectories; every
				// other entry is treated as a model.
				if (current_pdbfile.endsWith(".dssp")	|| current_pdbfile.endsWith(".ss") || current_pdbfile.endsWith(".out") || current_pdbfile.endsWith(".out2") || current_pdbfile.endsWith(".sort") || current_pdbfile.endsWith(".unsort") || current_pdbfile.endsWith(".email") || current_pdbfile.endsWith(".TM") || current_pdbfile.endsWith(".bfact") || current_pdbfile.endsWith(".jpeg") || current_pdbfile.endsWith(".ppm") || current_pdbfile.endsWith(".gnuplot") || current_pdbfile.endsWith(".ps") || current_pdbfile.endsWith(".pred") || new File(outputdirectory + "/" + current_pdbfile).isDirectory()) {
				}
				else {
					System.out.println("Generating scores for " + current_pdbfile);
					float jmr = 0;
					float store = 0;
					// Counts the other models compared, and is used below as the divisor for
					// averaging.
					int count = 0;
					Vector<Double> addup_distances = new Vector<Double>();
					Vector<Integer> pdb_residues_to_use = new Vector<Integer>();
					//loop to all files again - 2D scan...
					String[] pdbfiles2 = new File(outputdirectory).list();
					for (int queries2=0; queries2<pdbfiles2.length; queries2++) {
						String current_pdbfile2 = pdbfiles2[queries2];
						if (current_pdbfile2.endsWith(".dssp")	|| current_pdbfile2.endsWith(".ss") || current_pdbfile2.endsWith(".out") || current_pdbfile2.endsWith(".out2") || current_pdbfile2.endsWith(".sort") || current_pdbfile2.endsWith(".unsort") || current_pdbfile2.endsWith(".email") || current_pdbfile2.endsWith(".TM") || current_pdbfile2.endsWith(".bfact") || current_pdbfile2.endsWith(".jpeg") || current_pdbfile2.endsWith(".ppm") || current_pdbfile2.endsWith(".gnuplot") || current_pdbfile2.endsWith(".ps") || current_pdbfile2.endsWith(".pred") || new File(outputdirectory + "/" + current_pdbfile2).isDirectory()) {
						}
						else {
							if(!current_pdbfile.equals(current_pdbfile2)){
								runTMscoreResEuc2_mod scorer = new runTMscoreResEuc2_mod(current_pdbfile,current_pdbfile2,outputdirectory, 3.9f, false);
								float tmscore = scorer.getTMscore();
								// Scores below 0.2 are left out of the sum but are still counted
								// in count.
								if(tmscore>=0.2){
									jmr += tmscore;
								}
								dos1.writeBytes(current_pdbfile+"\t"+current_pdbfile2+"\t"+tmscore+"\n");
								// do the distance vector and pdb vect here
								Vector<Double> distances = scorer.getdistvect1();
								if(distances.size()>0){
									for(int k=0; k<distances.size(); k++){
										double distance = distances.elementAt(k).doubleValue();
										// The first comparison seeds the running sums, and later
										// vectors of the same length are added element by element,
										// so position k holds the sum over all comparisons. A
										// later vector whose length differs from the running sum
										// is not added position by position.
										if(count>0 && addup_distances.size()==distances.size()){
											double currentdistance = addup_distances.elementAt(k).doubleValue();
											currentdistance+=distance;
											addup_distances.setElementAt(new Double(currentdistance),k);
										}
										else if(count==0 || addup_distances.size()<distances.size()){
											addup_distances.addElement(new Double(distance));
										}
									}
								}
								Vector<Integer> pdb_residues = scorer.getpdbvect1();
								if(pdb_residues.size()>0){
									for(int k=0; k<pdb_residues.size(); k++){
										int pdb_residue = pdb_residues.elementAt(k).intValue();
										if(count>0 && pdb_residues_to_use.size()==pdb_residues.size()){
											int currentpdb = pdb_residues_to_use.elementAt(k).intValue();
											currentpdb+=pdb_residue;
											pdb_residues_to_use.setElementAt(new Integer(currentpdb),k);
										}
										else if(count==0 || pdb_residues_to_use.size()<pdb_residues.size()){
											pdb_residues_to_use.addElement(new Integer(pdb_residue));
										}
									}
								}
								count++;
							}
						}
					}
					BufferedReader BR = new BufferedReader (new FileReader(outputdirectory+"/"+current_pdbfile));
					String inputline = BR.readLine();
					BR.close();
					TreeMap<Integer,String>ordered_pdb = new TreeMap<Integer,String>();
					//sort out number of decimal places for overall bfactors
					DecimalFormat df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
					DecimalFormat finerdf = new DecimalFormat("0.0000", new DecimalFormatSymbols(Locale.US));//just to be on the "safe side"
					StringBuffer sb = new StringBuffer();
					int counter=0;
					int previousnumber=0;
					float total_bfact=0;
					int seqlen = 0;
					int pdblen = 0;
					String bfactor1 = "";
					// The path is passed as $1 after "bash", which fills $0, so it is not part of
					// the script text; wc -l prints the count that the next lines read.
					String[] command_3 = { "/bin/bash", "-c", "grep \"ATOM\"  \"$1\" | grep \" CA \" | wc -l", "bash", outputdirectory +"/"+ current_pdbfile };
					process = runtime.exec(command_3);
					BufferedReader STDIN_3 = new BufferedReader(new InputStreamReader(process.getInputStream()));
					seqlen = new Integer(STDIN_3.readLine()).intValue();
					process.waitFor();
					process.destroy();
					STDIN_3.close();
					String[] command_4 = { "/bin/bash", "-c", "grep \"ATOM\"  \"$1\" | wc -l", "bash", outputdirectory +"/"+ current_pdbfile };
					process = runtime.exec(command_4);
					BufferedReader STDIN_4 = new BufferedReader(new InputStreamReader(process.getInputStream()));
					pdblen = new Integer(STDIN_4.readLine()).intValue();
					process.waitFor();
					process.destroy();
					STDIN_4.close();
					BufferedReader BR3 = new BufferedReader(new FileReader(outputdirectory+"/"+current_pdbfile));
					String in = BR3.readLine();
					if(in!=null){
						DataOutputStream DOS3 = new DataOutputStream(new FileOutputStream(outputdirectory+"/"+current_pdbfile+".bfact"));
						do{
							// Lines shorter than 60 characters are skipped, because the first 60
							// characters are copied and the B-factor field is rewritten after
							// them.
							if(in.startsWith("ATOM") && in.length()>=60){
								String nums = in.substring(22,26).trim();
								Integer number = new Integer(nums);
								int currentnumber = number.intValue();
								// A rise in residue number starts the next residue and takes the
								// next summed value. Atoms of the same residue reuse bfactor1, and
								// lines with a falling number, or that come after the values run
								// out, are not written.
								if(counter <  addup_distances.size() && currentnumber>previousnumber){
									total_bfact = addup_distances.elementAt(counter).floatValue();
									// Dividing by count gives the mean over the other models. With
									// only one model, count is zero, no values exist, and this
									// branch never runs.
									total_bfact = total_bfact/count;
									//score the residue
									float weighted_bfact = (new Double(Math.sqrt(1/total_bfact-1)).floatValue()*3.9f);
									if(weighted_bfact>15){
										weighted_bfact = 15;
									}
									ordered_pdb.put(number,finerdf.format(weighted_bfact));
									counter +=1;
									String bfactdec = df.format(weighted_bfact);
									bfactor1 = " " + bfactdec;
									// Pads the value to six characters so it fills PDB columns
									// 61–66; for example " 3.90" becomes "  3.90", while " 12.50"
									// is kept as it is.
									if(bfactor1.length()==5){
										bfactor1= " " + bfactor1;
									}
									DOS3.writeBytes(in.substring(0,60)+bfactor1+"\n");
									//fine to write this out in 2-decimal place - since it's the averaged score all is OK
								}
								if(currentnumber==previousnumber){
									DOS3.writeBytes(in.substring(0,60)+bfactor1+"\n");
								}
								previousnumber=currentnumber;
							}
							in = BR3.readLine();
							// End of file is treated like TER, so the loop stops and the trailer
							// below is still written.
							if(in==null){
								in = "TER";
							}
						}while(!in.startsWith("TER") && !in.startsWith("END"));
						BR3.close();
						DOS3.writeBytes("TER\nEND\n");
						DOS3.close();
						//print out gnuplot file - do this here since some bfacts may be "missing" from the list
						DataOutputStream DOS5 = new DataOutputStream(new FileOutputStream(outputdirectory + "/" + current_pdbfile + ".gnuplot"));
						// Walks sequence positions 1..length and looks each one up among the
						// residue numbers used as keys, so positions with no key get X. Scored
						// positions become gnuplot rows with NaN in the third column; unscored
						// ones get 0.0 and 7.5.
						for(int k=1; k<targetseq.length()+1; k++){
							String bfact="";
							if(ordered_pdb.containsKey(new Integer(k))){
								bfact = ordered_pdb.get(new Integer(k));
							}
							else{
								bfact="X";
							}
							// Builds the per-position tokens for the summary line in sequence
							// order.
							sb.append(" "+bfact);
							if(!bfact.equals("X")){
								DOS5.writeBytes(k+" "+bfact+" NaN\n");
							}
							else if(bfact.equals("X")){
								DOS5.writeBytes(k+" 0.0"+" 7.5\n");
							}
						}
						DOS5.close();
					}
					// Divides by count+1, the total number of models including this one; for
					// example four others scoring 0.5, 0.6, 0.1 and 0.7 give (0.5+0.6+0.7)/5 =
					// 0.36.
					store = (jmr/(count+1));
					// models without any residue scores get X at every position
					if(sb.toString().length()>0){
						dos.writeBytes(current_pdbfile+" "+finerdf.format(store)+sb.toString()+"\n");
					}
					else if (sb.toString().length()==0){
						// Reached when sb is empty, for example when the model file has no lines,
						// since the per-position loop above then never runs.
						StringBuffer misssb = new StringBuffer();
						for(int k=0; k<targetseq.length(); k++){
							misssb.append(" X");
						}
						dos.writeBytes(current_pdbfile+" X"+misssb.toString()+"\n");
					}
				}
			}
			dos.close();
			dos1.close();
		}
		catch (Exception err) {
			System.out.println("Error executing run3DJuryRes2v1_1!\n" + err);
		}
	}

	/**
	 * With no arguments, only the usage line is printed.
	 */
	public static void main(String args[]) {
		if(args.length==0){
			System.out.println("usage: java run3DJuryRes2v1_2 <input directory> <target name> <target sequence file>");
		}
		if(args.length!=0){
			try {
				// Skips the first line of the sequence file and joins the remaining lines into one
				// sequence string, with spaces removed.
				BufferedReader BR = new BufferedReader(new FileReader(args[2]));
				BR.readLine();
				String serverInput = BR.readLine();
				String sequencedata = "";
				do{
					sequencedata+=serverInput;
					serverInput=BR.readLine();
				}while(serverInput != null);
				BR.close();
				String seq1 = sequencedata.replaceAll(" ","");
				new run3DJuryRes2v1_2(args[0],args[1],seq1);
			}
			catch (IOException e) {
				System.out.println("Error running run3DJuryRes2v1_2:" + e);
			}
		}
	}
}
