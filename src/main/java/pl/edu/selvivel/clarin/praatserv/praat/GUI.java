package pl.edu.selvivel.clarin.praatserv.praat;

/**
 * Class for creating buttons in Praat. 
 */
public class GUI {
	/**
	 * Praat implementation of buttons
	 * 
	 * @param class1
	 * @param number1
	 * @param class2
	 * @param number2
	 * @param class3
	 * @param number3
	 * @param name
	 * @param after
	 * @param sub
	 * @param script
	 */
	public static String getButton(
			String class1, int number1,
			String class2, int number2,
			String class3, int number3,
			String name, String after,
			boolean sub, String script){
		// Praat takes the submenu flag as 1 or 0.
		String substr = "0";
		if(sub)
			substr = "1";
		// The strings are inserted without escaping, so none may contain a double quote. Example:
		// ("Sound",0,"",0,"",0,"SAD","CLARIN-PL -",true,p) gives Add action command: "Sound", 0,
		// "", 0, "", 0, "SAD", "CLARIN-PL -", 1, "p".
		return 
				"Add action command: \"" + class1 + "\", " + number1 + ", "
				+ "\"" + class2 + "\", " + number2 + ", "
				+ "\"" + class3 + "\", " + number3 + ", " 
				+ '"' + name + "\", \"" + after + "\", " + substr + ", \"" + script + '"';
	}	
}
