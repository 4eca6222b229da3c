/*
 * Splits an int into four big-endian bytes, either into a new array or into a caller's 4-byte
 * array.
 */
package app.security;

// writes an int as 4 big-endian bytes
public final class IntByteConverter {
    public static byte[] toBytes(int i){
        byte[] arr=new byte[4];
        // i%0x100 keeps the low byte even for negatives, since >> keeps the sign: 0x12345678 gives
        // {0x12,0x34,0x56,0x78}, and -1 gives four 0xFF.
        arr[3]=(byte)(i%0x100);
        i >>= 8;
        arr[2]=(byte)(i%0x100);
        i >>= 8;
        arr[1]=(byte)(i%0x100);
        i >>= 8;
        arr[0]=(byte)(i%0x100);

        return arr;
    }

    public static byte[] writeToBytes(byte[] arr, int i){
        // Writes in place and returns the same array; any other length returns null and leaves the
        // array untouched.
        if(arr.length!=4)
            return null;

        arr[3]=(byte)(i%0x100);
        i >>= 8;
        arr[2]=(byte)(i%0x100);
        i >>= 8;
        arr[1]=(byte)(i%0x100);
        i >>= 8;
        arr[0]=(byte)(i%0x100);

        return arr;
    }
}
