package com.lannevex.Autocid;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileHelper {

	//Copia un stream en otro y cierra los dos (quien llama no los cierra)
	public static void copyFile(InputStream myInput, OutputStream myOutput) throws IOException
	{
		try {
			byte[] buffer = new byte[1024];
			int length;
			while ((length = myInput.read(buffer)) > 0) {
				myOutput.write(buffer, 0, length);
			}
			myOutput.flush();
		} finally {
			myOutput.close();
			myInput.close();
		}
	}
}
