package cn.org.bjca.wsecx;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The README's example: set a PIN, log in, make an SM2 signature key, print its request and a signature. */
@RunWith(RobolectricTestRunner.class)
public class Example {

    @Test
    public void run() throws Exception {
        WSecXInterfaceImpl wsecx = new WSecXInterfaceImpl(RuntimeEnvironment.getApplication());
        wsecx.ClearKeyStoreAndSetUserPin("1234".getBytes());
        wsecx.login("1234".getBytes(), WSecXInterface.USER_TYPE_USER);
        wsecx.generateSM2KeyPair("1", WSecXInterface.KEY_USE_SIGNATURE);
        System.out.println("P10 request: " + wsecx.genP10CertRequest("1", WSecXInterface.KEY_USE_SIGNATURE));
        System.out.println("Signature:   " + wsecx.SMSign("1", WSecXInterface.KEY_USE_SIGNATURE, "hello".getBytes(), WSecXInterfaceImpl.HASH_TYPE_SM3));
    }
}
