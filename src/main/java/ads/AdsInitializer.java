/*
 * Starts MobileAds once per process and exposes its completion as shared LiveData that activities
 * observe before loading ads. createRequest expects that initialization has finished. loadKey
 * assembles a key string from the two byte arrays of a KeySource, combining them with fixed
 * strings and the package name through xorBytes.
 */
package ads;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.util.Asserts;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;

import java.util.ArrayList;
import java.util.List;

public abstract class AdsInitializer {

    public interface KeySource {
        byte[] getKeyPartA(final Context context);
        byte[] getKeyPartB(final Context context);
    }

    /**
     * Null until the first getInitializedStatus call, then false until the initialization callback
     * posts true.
     */
    private static MutableLiveData<Boolean> initStatus;


    private static boolean isInitialized() {
        if (initStatus == null) {
            return false;
        }
        Boolean initialized = initStatus.getValue();
        return initialized != null && initialized;
    }

    /**
     * The result always has b's length. When a is longer than b, only its last b.length bytes are
     * used. For example, a={1,2} and b={3,4,5}: a pads to {1,2,2}, and the result is {2^5, 2^4,
     * 1^3} = {7,6,2}.
     */
    public static byte[] xorBytes(byte[] a, byte[] b) {
        // If a is shorter than b, pad it to the length of b
        if (a.length < b.length) {
            a = padBytes(a, b.length);
        }

        // Create a new byte array to store the result
        byte[] result = new byte[b.length];

        // XOR the bytes of a and b starting from their ends; the result holds them in reversed order
        for (int i = 0; i < result.length; i++) {
            result[i] = (byte) (a[a.length - i - 1] ^ b[b.length - i - 1]);
        }

        // Return the result
        return result;
    }

    /**
     * length must be at least bytes.length, or arraycopy throws.
     */
    private static byte[] padBytes(byte[] bytes, int length) {
        // Create a new byte array of the desired length
        byte[] paddedBytes = new byte[length];

        // Copy the bytes from the original array to the new array
        System.arraycopy(bytes, 0, paddedBytes, 0, bytes.length);

        // Fill each remaining byte with its own index
        for (int i = bytes.length; i < length; i++) {
            paddedBytes[i] = (byte) i;
        }

        // Return the padded array
        return paddedBytes;
    }


    /**
     * Call this only after getInitializedStatus has reported true.
     */
    public static AdRequest createRequest() {
        Asserts.assertTrue(isInitialized());
        AdRequest.Builder builder = new AdRequest.Builder();
        return builder.build();
    }

    /**
     * The key from part B combined with a fixed string must name a loadable class, or the method
     * returns "". Part A then goes through three xorBytes calls in turn. Each call keeps the
     * length of its second argument, so the result has as many bytes as part A. Bytes are
     * converted with the platform default charset.
     */
    public static String loadKey(Context context, KeySource listener) {
        try {
            String realkey = "FB43621A93E17623EB933B91B9C0303F" + context.getPackageName();
            byte[] b = listener.getKeyPartB(context);
            byte[] mix0 = xorBytes(realkey.getBytes(), b);
            Class.forName(new String(mix0));
            byte[] a = listener.getKeyPartA(context);
            byte[] mix1 = xorBytes(
                    "E96DF6A4E4AF39D8EE6AA5F1088AD5AF".getBytes(), a
            );
            byte[] mix2 = xorBytes(
                    "FB43621A93E17623EB933B91B9C0303F".getBytes(),mix1
            );
            byte[] mix3 = xorBytes(context.getPackageName().getBytes(), mix2);

            return  new String(mix3);
        } catch (ClassNotFoundException e) {
            return "";
        }
    }

    /**
     * Passed to the request configuration, so these device IDs receive test ads.
     */
    private static List getTestDeviceIds() {
        List<String> testDeviceIds = new ArrayList<>();
        testDeviceIds.add("E96DF6A4E4AF39D8EE6AA5F1088AD5AF");
        testDeviceIds.add("52562B1106DC216EDEE36084B4D9FEDE");
        testDeviceIds.add("4D67307A319373A6200B52F3C3D13F04");
        testDeviceIds.add("7070120AEB0B3F38C711759D93A77B17");
        testDeviceIds.add("F82AEB755649929818253D545C14B9D7");
        testDeviceIds.add("AF76AA68E6FE839F0E5BCBE7EF237697");
        testDeviceIds.add("6ACE5A8572EB1A3274ECE4F0D21863F9");
        testDeviceIds.add("A6E4C9B6B6B857B509CFC5721FB11321");

        testDeviceIds.add("65468ED95D1BBD42B0729D1863A9232F");
        testDeviceIds.add("76FAD76D75F8396792252255C52B1D0B");
        testDeviceIds.add("5BD8017E5818420E4FD0163519099008");
        testDeviceIds.add("1838A771FB72400B18A620A5592F60CE");
        testDeviceIds.add("B3EEABB8EE11C2BE770B684D95219ECB");
        testDeviceIds.add("10C3E18E26079FBCD6643ACFAEAC15D2");

        return testDeviceIds;
    }


    /**
     * Only the first call sets the test devices and starts initialization with the application
     * context. Later calls return the same LiveData, and postValue delivers true on the main
     * thread.
     */
    public static LiveData getInitializedStatus(Context context) {
        if (initStatus == null) {
            initStatus = new MutableLiveData<>(false);

            RequestConfiguration.Builder b = new RequestConfiguration.Builder();
            b.setTestDeviceIds(getTestDeviceIds());
            MobileAds.setRequestConfiguration(b.build());

            MobileAds.initialize(
                    context.getApplicationContext(),
                    initializationStatus -> initStatus.postValue(true)
            );
        }
        return initStatus;
    }
}
