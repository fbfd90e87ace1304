/*
 * Groups two native APIs as nested classes. Result works on the list of measurement results by
 * index: counting, selecting, removing and reading names and values. Measure lists groups and
 * children and starts a measurement.
 */
package api.measure;

public class HS_MeasureProfessional {
    public static class Result {
        public native int getCount();
        public native boolean setSelect(int index, boolean select);
        public native boolean setSelect(int index);
        public native boolean cancelSelect();

        public native boolean remove(int index);
        public native boolean removeLast();
        public native boolean removeFirst();
        public native boolean clear();

        public native String getClassName(int index);
        public native String getName(int index);
        public native String[] getValueString(int index);
        public native double[] getValueDouble(int index);

        public native int[] getSelected();
        public native boolean isEmpty();

        public native boolean isMeasuring();
        public native boolean cancel();
        public native boolean isModifying();
        public native boolean isFinish();

        public native boolean isDeleteEnable(int index);
        public native boolean isSelectEnable(int index);
        public native boolean isSelected(int index);

        public native String getIdCode(int index);
    }

    public static class Measure {
        /**
         * Every Measure method takes retro as its first argument, so group and child indexes are
         * read and used under a given retro value.
         */
        public native int getGroupCount(boolean retro);
        public native String getGroupName(boolean retro, int group);
        public native int getChildCount(boolean retro, int group);
        public native String getChildName(boolean retro, int group, int child);
        public native boolean hasChild(boolean retro, int group);
        public native String[] getChildName(boolean retro, int group);

        public native String getName(boolean retro);
        public native boolean isEmpty(boolean retro);

        /**
         * The four start overloads name the target in one of four ways: by group and child names,
         * by group and child indexes, by group index alone, or by group name alone. Each also
         * takes an int unit.
         */
        public native boolean start(boolean retro, String group, String name, int unit);
        public native boolean start(boolean retro, int group, int child, int unit);
        public native boolean start(boolean retro, int group, int unit);
        public native boolean start(boolean retro, String group, int unit);
    }
}
