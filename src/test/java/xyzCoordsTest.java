/*
 * Checks that xyzCoords.main, under a German default locale, adds one to each coordinate and
 * prints the record twice, first space-separated, then in fixed-width PDB columns.
 */
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Locale;

import org.junit.Test;

public class xyzCoordsTest {

	@Test
	public void mainTranslatesByOneAndPrintsPdbColumns() {
		PrintStream stdout = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed));
		Locale locale = Locale.getDefault();
		// a locale with a decimal comma must still print PDB columns
		Locale.setDefault(Locale.GERMANY);
		try {
			xyzCoords.main(new String[] { "ATOM      1  CA  MET A   1", "12.345", "-0.5", "-100.25" });
		} finally {
			// Both are restored in finally so later tests keep the real stdout and locale.
			System.setOut(stdout);
			Locale.setDefault(locale);
		}
		assertEquals("ATOM      1  CA  MET A   1 13.345 0.500 -99.250\n"
				+ "ATOM      1  CA  MET A   1      13.345   0.500 -99.250\n", printed.toString());
	}
}
