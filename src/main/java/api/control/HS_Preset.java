/*
 * Groups native calls over a three-level catalogue: parts, sub-parts within a part, and styles
 * within a sub-part. It also covers language calls, two path-copy calls, a body-mark file list and
 * user-defined sub-part editing. Each nested class is static and has no fields, so it can be
 * created on its own, as in new HS_Preset.Part(), and any state these calls share lives behind the
 * native methods. Most lookups come as overloads that name each level by int index or String name,
 * plus forms that take no arguments.
 */
package api.control;

public class HS_Preset {
	/*
	 *  Language
	 */
	public static class Language {
		//General
		public native String getOriginal(String lanName);
		/**
		 * getName takes a language name and a key; getOriginal above takes only a language name.
		 */
		public native String getName(String languageName, String key);
		//Preset
		public native String[] getLanguages();
		/**
		 * setLanguage and getLanguage pass a language as a String, the same type that getLanguages
		 * returns in an array.
		 */
		public native boolean setLanguage(String language);
		public native String getLanguage();
	}
	/*
	 *  Part
	 */
	public static class Part {
		//General
		public native int getPartCount();
		/**
		 * Takes a part name and returns an int; the overload below takes no argument.
		 */
		public native int getPartIndex(String partName);
		public native int getPartIndex();
		public native String getPartName(int partIndex);
		public native String getPartName();

		//Preset
		public native String[] getPartArray();
	}
	/*
	 *  Sub Part
	 */
	public static class SubPart {
		//General
		public native int getSubPartCount(int partIndex);
		/**
		 * The parent part can be given as an int index or as a String name; the no-argument
		 * overload takes neither.
		 */
		public native int getSubPartCount(String partName);
		public native int getSubPartCount();
		public native int getSubPartIndex(int partIndex, String subPartName);
		public native int getSubPartIndex(String partName, String subPartName);
		public native int getSubPartIndex();
		public native String getSubPartName(int partIndex, int subPartIndex);
		public native String getSubPartName(String partName, int subPartIndex);
		public native String getSubPartName();

		//Preset
		public native String[] getSubPartArray(int partIndex);
		public native String[] getSubPartArray(String partName);
		public native String[] getSubPartArray();
	}
	/*
	 *  Style
	 */
	public static class Style {
		//General
		public native int getStyleCount(int partIndex, int subPartIndex);
		/**
		 * Part and sub-part can each be given by int index or String name, so getStyleCount has
		 * four two-argument overloads plus one that takes none.
		 */
		public native int getStyleCount(String partName, int subPartIndex);
		public native int getStyleCount(int partIndex, String subPartName);
		public native int getStyleCount(String partName, String subPartName);
		public native int getStyleCount();
		/**
		 * getStyleIndex adds a String style name, and getStyleName an int style index, to those
		 * same four part and sub-part combinations.
		 */
		public native int getStyleIndex(int partIndex, int subPartIndex, String styleName);
		public native int getStyleIndex(String partName, int subPartIndex, String styleName);
		public native int getStyleIndex(int partIndex, String subPartName, String styleName);
		public native int getStyleIndex(String partName, String subPartName, String styleName);
		public native int getStyleIndex();
		public native String getStyleName(int partIndex, int subPartIndex, int styleIndex);
		public native String getStyleName(String partName, int subPartIndex, int styleIndex);
		public native String getStyleName(int partIndex, String subPartName, int styleIndex);
		public native String getStyleName(String partName, String subPartName, int styleIndex);
		public native String getStyleName();

		//Preset
		public native String[] getStyleArray(int partIndex, int subPartIndex);
		/**
		 * getStyleArray repeats the four combinations and the no-argument form, returning String
		 * arrays.
		 */
		public native String[] getStyleArray(String partName, int subPartIndex);
		public native String[] getStyleArray(int partIndex, String subPartName);
		public native String[] getStyleArray(String partName, String subPartName);
		public native String[] getStyleArray();
	}
	/*
	 *  Setting
	 */
	public static class Setting {
		//Preset
		public native boolean setPreset(int partIndex, int subPartIndex, int styleIndex);
		/**
		 * Part, sub-part and style can each be given by index or name, so setPreset has 2 x 2 x 2
		 * = 8 three-argument overloads plus the no-argument form.
		 */
		public native boolean setPreset(String partName, int subPartIndex, int styleIndex);
		public native boolean setPreset(int partIndex, String subPartName, int styleIndex);
		public native boolean setPreset(String partName, String subPartName, int styleIndex);
		public native boolean setPreset(int partIndex, int subPartIndex, String styleName);
		public native boolean setPreset(String partName, int subPartIndex, String styleName);
		public native boolean setPreset(int partIndex, String subPartName, String styleName);
		public native boolean setPreset(String partName, String subPartName, String styleName);
		public native boolean setPreset();
	}
	/*
	 *  File
	 */
	public static class File {
		/**
		 * Both copy calls take one String path and an isForce flag and return a boolean.
		 */
		public native boolean copyFromPath(String source, boolean isForce);
		public native boolean copyToPath(String target, boolean isForce);
	}
	/*
	 *  BodyMark
	 */
	public static class BodyMark {
		public native String[] getFiles();
	}
	/*
	 *  UserDefined
	 */
	public static class UserDefined {
		//General
		public native boolean isSystem(int partIndex, int subPartIndex, int styleIndex);
		/**
		 * isSystem accepts a part, sub-part and style triple, a part and sub-part pair, or
		 * nothing; the triple and the pair come only in all-index and all-name forms.
		 */
		public native boolean isSystem(String partName, String subPartName, String styleName);
		public native boolean isSystem(int partIndex, int subPartIndex);
		public native boolean isSystem(String partName, String subPartName);
		public native boolean isSystem();

		//Preset
		public native boolean addSubPart(int partIndex, int preSubPartIndex, int subPartIndex, String subPartName);
		/**
		 * The two addSubPart overloads order their arguments differently: the int form passes the
		 * preceding sub-part before the new sub-part and its name, while this form passes the new
		 * name before preSubPartName and then subPartCNName.
		 */
		public native boolean addSubPart(String partName, String subPartName, String preSubPartName, String subPartCNName);
	/**
	 * renameSubPart, deleteSubPart and modifySubPart each come as an all-int and an all-String
	 * pair; the rename forms take the new name last.
	 */
	public native boolean renameSubPart(int partIndex, int subPartIndex, String newSubPartName);
	public native boolean renameSubPart(String partName, String subPartName, String newSubPartName);
	public native boolean deleteSubPart(int partIndex, int subPartIndex);
	public native boolean deleteSubPart(String partName, String subPartName);
	/**
	 * modifySubPart takes a style as its last argument, by int index or by String name to match
	 * the other two arguments.
	 */
	public native boolean modifySubPart(int partIndex, int subPartIndex, int styleIndex);
	public native boolean modifySubPart(String partName, String subPartName, String styleName);
	}
}
