package com.elridor.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Reads an input stream to its end into memory, either as a byte array or, through readBytes, as a
 * string.
 */
public class NetUtils {
    /**
     * The stream is read in 1024-byte chunks and left open, so closing it is the caller's job.
     */
    public static byte[] readBytes(InputStream stream) {
        try {
            //建立缓冲区
            byte[] line = new byte[1024];
            //建立字节数组输出流,对byte[]包装起来，可以自动扩容
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            while (true) {
                int len = stream.read(line);
                //读取到流的末尾，read()会返回-1来判断是否结束
                if (len == -1) {
                    break;
                } else {
                    //如果读取到数据，把读取的字节数组写入到byteArrayOutputStream
                    baos.write(line, 0, len);
                }
            }

            //关闭流
            baos.close();

            return baos.toByteArray();
        } catch (Exception e22) {
            e22.printStackTrace();
            // Any read failure is printed and turned into a null result rather than an exception.
            return null;
        }
    }

    public static String readString(InputStream stream) {
        // Bytes are decoded with the platform default charset.
        return new String(readBytes(stream));
    }
}
