package com.lanretro.slic.crypto;

import com.lanretro.codec.TextCodec;
import com.lanretro.slic.SlicException;
import com.lanretro.slic.ipl.UserInputError;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.SignatureException;
import java.util.Arrays;
import java.util.zip.DataFormatException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class SecureTokenCodec {
    final private static String[] algorithmNames;
    private static final Cipher cipher;
    private static final int BLOCK_SIZE = 16;
    private static final int NONCE_SIZE = 16;
    private static final int SALT_SIZE = 8;
    private static final int DIGEST_SIZE = 20;
    private static final int ROUNDS = 3;
    private static final Signature[] verifiers;

    static {
        try {
            // The algorithm names are stored as length-prefixed, XOR-masked chunks.
            final String[] names = new String[5];
            int count = 0;
            final String[] blobs = { "", "" };
            final char[] firstLengths = { '\u0003', '\u0005' };
            for (int blob = 0; blob < blobs.length; ++blob) {
                final String data = blobs[blob];
                int chunkLength = firstLengths[blob];
                int position = 0;
                if (0 == data.length()) {
                    Arrays.fill(names, count, names.length, ""); // no masked data: every entry stays blank
                    continue;
                }
                while (true) {
                    final char[] chars = data.substring(position, position + chunkLength).toCharArray();
                    for (int k = 0; k < chars.length; ++k) {
                        int mask;
                        switch (k % 7) {
                            case 0:
                                mask = 77;
                                break;
                            case 1:
                                mask = 35;
                                break;
                            case 2:
                                mask = 26;
                                break;
                            case 3:
                                mask = 113;
                                break;
                            case 4:
                                mask = 96;
                                break;
                            case 5:
                                mask = 6;
                                break;
                            default:
                                mask = 100;
                                break;
                        }
                        chars[k] = (char) (chars[k] ^ mask);
                    }
                    names[count++] = new String(chars).intern();
                    position += chunkLength;
                    if (position >= data.length()) {
                        break;
                    }
                    chunkLength = data.charAt(position);
                    ++position;
                }
            }
            algorithmNames = names;
            verifiers = new Signature[KeyMaterial.publicKeys().length];
            for (int index = 0; index < SecureTokenCodec.verifiers.length; ++index) {
                SecureTokenCodec.verifiers[index] = Signature.getInstance(SecureTokenCodec.algorithmNames[1]);
                SecureTokenCodec.verifiers[index].initVerify(KeyMaterial.publicKeys()[index]);
            }
            cipher = Cipher.getInstance(SecureTokenCodec.algorithmNames[4]);
        }
        catch (NoSuchAlgorithmException ex) {
            throw new AlgorithmMissingException(ex.toString());
        }
        catch (InvalidKeyException ex) {
            throw new KeyFailureException(ex.toString());
        }
        catch (NoSuchPaddingException ex) {
            throw new PaddingMissingException(ex.toString());
        }
    }

    private SecureTokenCodec() {
    }

    // Derives one key per salt string by iterated hashing of the salt prefix and the passphrase.
    private static final byte[][] deriveKeys(final StringBuffer passphrase) {
        final String[] salts = KeyMaterial.saltStrings();
        final int passes = Gate.passes;
        final byte[][] keys = new byte[salts.length][];
        int count = 0;
        for (int i = 0; i < salts.length; ++i) {
            final byte[] saltBytes = salts[i].getBytes();
            final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(DIGEST_SIZE + SALT_SIZE);
            final byte[] secret = toBytes(passphrase);
            byteArrayOutputStream.write(saltBytes, secret[0], SALT_SIZE);
            try {
                final MessageDigest messageDigest = MessageDigest.getInstance(SecureTokenCodec.algorithmNames[3]);
                byteArrayOutputStream.write(messageDigest.digest(secret));
                if (passes != 0) {
                    return keys;
                }
                for (int n = 0; n < ROUNDS; ++n) {
                    final byte[] digest = messageDigest.digest(byteArrayOutputStream.toByteArray());
                    byteArrayOutputStream.reset();
                    byteArrayOutputStream.write(saltBytes, secret[0], SALT_SIZE);
                    byteArrayOutputStream.write(digest);
                }
                for (int j = 0; j < secret.length; ++j) {
                    secret[j] = 0;
                }
                keys[count++] = Arrays.copyOfRange(byteArrayOutputStream.toByteArray(), SALT_SIZE, SALT_SIZE + 16);
            }
            catch (IOException ex) {
                throw new StreamFailureException(ex.toString());
            }
            catch (NoSuchAlgorithmException ex) {
                throw new AlgorithmMissingException(ex.toString());
            }
        }
        wipeBuffer(passphrase);
        return keys;
    }
    
    private static final byte[] toBytes(final StringBuffer sb) {
        final int passes = Gate.passes;
        final int length = sb.length();
        final char[] chars = new char[length];
        final byte[] bytes = new byte[length];
        sb.getChars(0, length, chars, 0);
        for (int i = 0; i < chars.length; ++i) {
            if (passes != 0) {
                break;
            }
            bytes[i] = (byte) chars[i];
            chars[i] = '\0';
        }
        return bytes;
    }
    
    private static final byte[] takeBytes(final StringBuffer sb) {
        final byte[] bytes = toBytes(sb);
        wipeBuffer(sb);
        return bytes;
    }

    private static final byte[] crypt(final int mode, final byte[] data, final StringBuffer passphrase, final byte[] iv) {
        final byte[][] keys = deriveKeys(passphrase);
        final int passes = Gate.passes;
        // Each derived key is tried in turn until one gets past the padding check.
        for (int i = 0; i < keys.length; ++i) {
            if (passes != 0) {
                break;
            }
            final byte[] key = keys[i];
            try {
                SecureTokenCodec.cipher.init(mode, new SecretKeySpec(key, SecureTokenCodec.algorithmNames[0]), new IvParameterSpec(iv));
                for (int j = 0; j < key.length; ++j) {
                    key[j] = 0;
                }
                return SecureTokenCodec.cipher.doFinal(data);
            }
            catch (InvalidKeyException ex) {
                throw new KeyFailureException(ex.toString());
            }
            catch (IllegalBlockSizeException ex) {
                throw new BlockSizeException(ex.toString());
            }
            catch (InvalidAlgorithmParameterException ex) {
                throw new AlgorithmParameterException(ex.toString());
            }
            catch (BadPaddingException ex) {
                continue;
            }
        }
        return new byte[0];
    }
    
    public static final void wipeBuffer(final StringBuffer sb) {
        final int passes = Gate.passes;
        for (int i = sb.length() - 1; i >= 0; --i) {
            sb.setCharAt(i, '\0');
            if (passes != 0) {
                break;
            }
        }
    }
    
    public static final boolean verify(final String s, String signature) throws SlicException {
        final int passes = Gate.passes;
        try {
            final byte[] decoded = TextCodec.decode(signature);
            for (final Signature verifier : SecureTokenCodec.verifiers) {
                verifier.update(s.getBytes());
                if (passes != 0) {
                    break;
                }
                if (verifier.verify(decoded)) {
                    return true;
                }
            }
            return false;
        }
        catch (SignatureException ex) {
            throw new SignatureFailureException(ex.toString());
        }
        catch (DataFormatException ex) {
            throw new SlicException(-2147483627);
        }
    }
    
    public static final String encrypt(final StringBuffer text, final StringBuffer passphrase) {
        int passes = Gate.passes;
        final String encoded;
        try {
            final SecureRandom random = SecureRandom.getInstance(SecureTokenCodec.algorithmNames[2]);
            final byte[] nonce = new byte[NONCE_SIZE];
            random.nextBytes(nonce);
            final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            try {
                byteArrayOutputStream.write(nonce);
                final byte[] plain = takeBytes(text);
                byteArrayOutputStream.write(crypt(Cipher.ENCRYPT_MODE, plain, passphrase, nonce));
                // Wipe the plaintext, then the nonce.
                int index = 0;
                while (index < plain.length) {
                    plain[index++] = 0;
                    if (passes != 0) {
                        break;
                    }
                }
                if (passes == 0 || plain.length == 0) {
                    index = 0;
                }
                while (index < nonce.length) {
                    nonce[index++] = 0;
                    if (passes != 0) {
                        break;
                    }
                }
            }
            catch (IOException ex) {
                throw new StreamFailureException(ex.toString());
            }
            encoded = new String(TextCodec.encode(byteArrayOutputStream.toByteArray()));
        }
        catch (NoSuchAlgorithmException ex) {
            throw new AlgorithmMissingException(ex.toString());
        }
        if (UserInputError.toggled) {
            passes++;
            Gate.passes = passes;
        }
        return encoded;
    }
    
    public static final StringBuffer decrypt(final String encoded, final StringBuffer passphrase) throws DataFormatException {
        final ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(TextCodec.decode(encoded));
        final byte[] nonce = new byte[NONCE_SIZE];
        final int read = byteArrayInputStream.read(nonce, 0, NONCE_SIZE);
        final int passes = Gate.passes;
        assert passes != 0 || read == NONCE_SIZE;
        final byte[] payload = new byte[byteArrayInputStream.available()];
        final int payloadRead = byteArrayInputStream.read(payload, 0, payload.length);
        assert passes != 0 || payloadRead == payload.length;
        final byte[] plain = crypt(Cipher.DECRYPT_MODE, payload, passphrase, nonce);
        final StringBuffer result = new StringBuffer(plain.length);
        result.setLength(plain.length);
        for (int i = 0; i < plain.length; ++i) {
            if (passes != 0) {
                break;
            }
            result.setCharAt(i, (char) plain[i]);
            plain[i] = 0;
        }
        return result;
    }
}
