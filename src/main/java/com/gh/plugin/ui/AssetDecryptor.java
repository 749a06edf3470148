/*
 * Loads an asset as UTF-8 text and returns null on any failure. The whole file is read into
 * memory. If it starts with the four-byte header checked below, the payload is XOR-decoded with a
 * key stored at the end of the file before it is turned into a string.
 */
package com.gh.plugin.ui;

import android.content.res.AssetManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class AssetDecryptor {
    /**
     * read asset from file utf-8 string
     */
    public String readDecryptedAsset(AssetManager assetManager, String fileName) {
        // Stays null if reading fails. The header check below then throws, and the outer catch
        // returns null.
        byte[] decryptedFileData = null;
        try (InputStream inputStream = assetManager.open(fileName)) { //将asset中的文件转换成inputStream
            try (ByteArrayOutputStream baos = new ByteArrayOutputStream()) {
                byte[] buffer = new byte[2048];
                // read data
                int offset = -1;
                while ((offset = inputStream.read(buffer, 0, buffer.length)) != -1) {
                    baos.write(buffer, 0, offset);
                }
                decryptedFileData = baos.toByteArray();
            } catch (Exception e) {
                e.toString();
            }
            // Data with this 4-byte header is XOR-encoded: the last byte gives the length of the
            // trailing key block, and every third byte of that block forms the key.
            if (Arrays.equals(new byte[]{103, 104, 122, 115}, Arrays.copyOfRange(decryptedFileData, 0, 4))) {
                // Worked layout: with a last byte of 9, the 9 bytes before it are the key block.
                // Block indices 0, 3 and 6 give a 3-byte key, and the payload runs from index 4 up
                // to length minus 10. Any exception here from a malformed trailer is caught below
                // and gives null.
                byte xorLength = decryptedFileData[decryptedFileData.length - 1];
                byte[] xorKey = Arrays.copyOfRange(decryptedFileData, decryptedFileData.length - xorLength - 1, decryptedFileData.length - 1);
                byte[] key = new byte[xorKey.length / 3];
                for (int ii = 0; ii < xorKey.length; ii++) {
                    if (ii % 3 == 0) {
                        key[ii == 0 ? 0 : ii / 3] = xorKey[ii];
                    }
                }

                byte[] temp = Arrays.copyOfRange(decryptedFileData, 4, decryptedFileData.length - xorLength - 1);
                byte[] c = new byte[temp.length];
                for (int ii = 0; ii < c.length; ii++) {
                    // Cycles the key over the payload: payload byte i uses key byte i %
                    // key.length.
                    c[ii] = (byte) (key[ii % key.length] ^ temp[ii]);
                }

                decryptedFileData = c;
            }
        } catch (Exception e) {
            e.toString();
            decryptedFileData = null;
        }

        if (decryptedFileData != null) {
            return new String(decryptedFileData, StandardCharsets.UTF_8);
        }

        return null;
    }
}
