/*
 * RSA/ECB/PKCS1Padding helpers that take Base64 keys and Base64 text, plus builders of encrypted
 * device-info payloads. encryptText and decryptText split data into RSA-sized blocks so input of
 * any length can pass, while encrypt and decrypt handle a single block. getEncryptDeviceInfo and
 * getEncryptDeviceInfoStr each collect four device identifiers from DeviceUtil, turn them into
 * JSON with fastjson, and encrypt the JSON through encryptText with the embedded public key. The
 * two differ only in how they fetch the identifiers and in what they return on failure.
 */
package com.quadato.rv.dsgame.utils;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.alibaba.fastjson.JSON;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * @description RSA加密
 */
public class RSAUtil {
    private static final String TAG = "RSAUtil";
    /**
     * Same string that getDefaultDeviceInfo writes for each identifier.
     */
    public final static String DEFAULT_VALUE = "-1";

    public static String decrypt(String str, String privateKey) throws Exception {
        // Timing stops before doFinal, so the log covers only Base64 decoding, key parsing and
        // cipher setup.
        long start = System.currentTimeMillis();
        //base64解码密文与私钥
        byte[] decoded = Base64.decode(str.getBytes("UTF-8"), Base64.DEFAULT);
        byte[] decodedStr = Base64.decode(privateKey, Base64.DEFAULT);
        // The private key must be PKCS#8 DER encoded as Base64; any other encoding makes
        // generatePrivate throw InvalidKeySpecException.
        RSAPrivateKey priKey = (RSAPrivateKey) KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(decodedStr));
        Cipher ciper = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        ciper.init(Cipher.DECRYPT_MODE, priKey);
        long end = System.currentTimeMillis();
        if (end - start > 10) {
            Log.e(TAG, String.format("decrypt time is too long: %s ms", (end - start)));
        }
        //执行操作
        return new String(ciper.doFinal(decoded));
    }

    public static String decryptText(String str, String rsaPrivateKey) throws NoSuchAlgorithmException, InvalidKeyException, NoSuchPaddingException, InvalidKeySpecException, IllegalBlockSizeException, BadPaddingException, IOException {
        long start = System.currentTimeMillis();
        android.util.Base64.decode(str.getBytes("UTF-8"), android.util.Base64.DEFAULT);
        byte[] decodedStr = android.util.Base64.decode(rsaPrivateKey, android.util.Base64.DEFAULT);
        RSAPrivateKey priKey = (RSAPrivateKey) KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(decodedStr));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, priKey);
        // bytes holds the decoded ciphertext that the loop below splits into blocks.
        byte[] bytes = android.util.Base64.decode(str, android.util.Base64.DEFAULT);
        int i = 0;
        int offSet = 0;
        // 128 bytes is one ciphertext block of a 1024-bit key; output of encryptText with such a
        // key is always a whole number of these blocks.
        int blockSize = 128;
        int inputLen = bytes.length;
        // 对数据分段解密
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        while (inputLen - offSet > 0) {
            byte[] decnodeDatas;
            if (inputLen - offSet > blockSize) {
                decnodeDatas = cipher.doFinal(bytes, offSet, blockSize);
            } else {
                decnodeDatas = cipher.doFinal(bytes, offSet, inputLen - offSet);
            }
            byteArrayOutputStream.write(decnodeDatas);
            i++;
            // offSet is recomputed from the block count instead of being advanced; for example, a
            // 384-byte input decrypts bytes 0–127, 128–255 and 256–383, and then the loop ends.
            offSet = blockSize * i;
        }
        // 关闭ByteArrayOutputStream
        byteArrayOutputStream.close();
        byte[] result = byteArrayOutputStream.toByteArray();
        // Unlike in decrypt, this timing includes the block decryption.
        long end = System.currentTimeMillis();
        if (end - start > 10) {
            Log.e(TAG, String.format("decryptText time is too long: %s ms", (end - start)));
        }
        return new String(result);
    }

    public static String encrypt(String str, String publicKey) throws Exception {
        //base64编码的公钥
        byte[] decoded = Base64.decode(publicKey, Base64.DEFAULT);
        // The public key must be an X.509 SubjectPublicKeyInfo encoded as Base64.
        RSAPublicKey pubKey = (RSAPublicKey) KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(decoded));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, pubKey);
        // PKCS#1 padding uses 11 bytes, so the UTF-8 input may be at most the key length in bytes
        // minus 11 (117 for a 1024-bit key); longer input makes doFinal throw.
        return Base64.encodeToString(cipher.doFinal(str.getBytes("UTF-8")), Base64.NO_WRAP);
    }

    public static String encryptText(String str, String publicKey) throws NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException, InvalidKeyException, IOException, BadPaddingException, IllegalBlockSizeException {
        //base64编码的公钥
        byte[] decoded = Base64.decode(publicKey, Base64.DEFAULT);
        RSAPublicKey pubKey = (RSAPublicKey) KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(decoded));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, pubKey);
        byte[] bytes = str.getBytes();
        int i = 0;
        int offSet = 0;
        // 117 = 128 − 11 bytes of PKCS#1 padding, the largest plaintext one 1024-bit block can
        // hold; each chunk encrypts to 128 bytes.
        int blockSize = 117;
        int inputLen = bytes.length;
        // 对数据分段加密
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // Example: a 300-byte input becomes chunks of 117, 117 and 66 bytes, giving 3 × 128 = 384
        // ciphertext bytes before Base64 encoding.
        while (inputLen - offSet > 0) {
            byte[] encnodeDatas;
            if (inputLen - offSet > blockSize) {
                // 开始加密一段数据
                encnodeDatas = cipher.doFinal(bytes, offSet, blockSize);
            } else {
                // 剩余数据不足一段
                encnodeDatas = cipher.doFinal(bytes, offSet, inputLen - offSet);
            }
            byteArrayOutputStream.write(encnodeDatas);
            i++;
            offSet = blockSize * i;
        }
        byteArrayOutputStream.close();
        byte[] result = byteArrayOutputStream.toByteArray();
        // NO_WRAP keeps the Base64 output on one line.
        return Base64.encodeToString(result, Base64.NO_WRAP);
    }

    public static void genKeyPair() throws NoSuchAlgorithmException {
        KeyPairGenerator keyPairGen = KeyPairGenerator.getInstance("RSA");
        keyPairGen.initialize(1024, new SecureRandom());
        KeyPair keyPair = keyPairGen.generateKeyPair();
        RSAPrivateKey privateKey = (RSAPrivateKey) keyPair.getPrivate();
        RSAPublicKey publicKey = (RSAPublicKey) keyPair.getPublic();
        String publicKeyStr = new String(Base64.encode(publicKey.getEncoded(), Base64.DEFAULT));
        String privateKeyStr = new String(Base64.encode(privateKey.getEncoded(), Base64.DEFAULT));
    }

    public static Map<String, String> getDefaultDeviceInfo(Map<String, String> info) {
        // A null map is returned as null; otherwise the given map itself is filled and returned,
        // and any existing values for these four keys are overwritten.
        if (info == null) {
            return null;
        }
        info.put("deviceId", "-1");
        info.put("androidId", "-1");
        info.put("sn", "-1");
        info.put("oaid", "-1");
        return info;
    }

    private static final String RSA_PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDqtya0E9ll5bj50DcxwUL1Qa0kEV+1GRgwUPPHTNe4bz+4gPIihgwJ+NRdOwg7MhVM2OxjDjanbuS5hVKRk5gJcmK4fhkM0qLoSn556iGNYgFAZ+SJtrUhDeKEOmZ8RKoe1nqjBujkGU8VThRqSjCIolSu8k+hsixDN3YkOvSUOwIDAQAB";


    /**
     * 获取加密设备信息
     */
    public static String getEncryptDeviceInfo() {
        // Identifiers come from the no-argument DeviceUtil methods; getEncryptDeviceInfoStr passes
        // a Context instead.
        Map<String, String> info = new HashMap<String, String>();
        info.put("deviceId", DeviceUtil.getIMEI());
        info.put("androidId", DeviceUtil.getAndroidId());
        info.put("sn", DeviceUtil.getSN());
        info.put("oaid", DeviceUtil.getOAID());
        String sInfo = JSON.toJSONString(info);
        String encryptData = "";
        try {
            encryptData = RSAUtil.encryptText(sInfo, RSAUtil.RSA_PUBLIC_KEY);
        } catch (Exception e) {
            android.util.Log.e("RSAUtil", "encrypt error=" + e.getMessage());
        }
        // Returns the empty string when encryption fails.
        return encryptData;
    }

    /**
     * 获取加密设备信息
     */
    public static String getEncryptDeviceInfoStr(Context context) {
        Map<String, String> info = new HashMap<String, String>();
        info.put("deviceId", DeviceUtil.getIMEI(context));
        info.put("androidId", DeviceUtil.getAndroidId(context));
        info.put("sn", DeviceUtil.getSN(context));
        info.put("oaid", DeviceUtil.getOAID(context));
        String sInfo = JSON.toJSONString(info);
        try {
            sInfo = RSAUtil.encryptText(sInfo, RSAUtil.RSA_PUBLIC_KEY);
        } catch (Exception e) {
            android.util.Log.e("RSAUtil", "encrypt error=" + e.getMessage());
            // A failure gives null here, unlike the empty string that getEncryptDeviceInfo
            // returns.
            sInfo = null;
        }
        return sInfo;
    }

}
