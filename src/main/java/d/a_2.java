/*
 * Holds twenty-seven public constant int arrays, named a to z and A, for other code to read by
 * field. Ten of them are empty. The final modifier fixes each reference only, and the elements
 * stay writable, so a write through any field is seen by every reader of it.
 */
package d;

/**
 * Being abstract with only static members, it is used through the class name and cannot itself be
 * instantiated.
 */
public abstract class a_2 {
    /**
     * Empty arrays have length 0, so a reader must check length before indexing or it will get
     * ArrayIndexOutOfBoundsException.
     */
    public static final int[] a = {};
    public static final int[] b = {16842931};
    public static final int[] c = {16843071};
    public static final int[] d = {2130903106, 2130903113, 2130903252, 2130903512, 2130903968, 2130904107};
    public static final int[] e = {};
    public static final int[] f = {16843033, 2130903939, 2130904092, 2130904093};
    public static final int[] g = {16843074, 2130904088, 2130904089, 2130904090};
    public static final int[] h = {16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
    public static final int[] i = {};
    public static final int[] j = {};
    public static final int[] k = {2130903083};
    public static final int[] l = {16843016, 2130903197, 2130903198, 2130903199};
    public static final int[] m = {16843015, 2130903168, 2130903175, 2130903176};
    public static final int[] n = {};
    public static final int[] o = {16843436, 16843437};
    public static final int[] p = {16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
    public static final int[] q = {};
    public static final int[] r = {};
    public static final int[] s = {16843126, 16843465, 2130903812};
    public static final int[] t = {2130903814, 2130903820};
    public static final int[] u = {};
    public static final int[] v = {16842930, 16843126, 16843131, 16843362, 2130903845};
    public static final int[] w = {};
    public static final int[] x = {};
    public static final int[] y = {16842752, 16842970, 2130903816, 2130903819, 2130904074};
    public static final int[] z = {16842964, 2130903115, 2130903116};
    /**
     * Names differ only in case here: A and a are separate arrays.
     */
    public static final int[] A = {16842960, 16842994, 16842995};
}
