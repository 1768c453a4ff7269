/*
 * Copies the database file from the configured database volume to the configured data volume, and
 * enciphers the copy unless the application runs in demo mode. Volume locations come from the
 * shared settings store. Any volume or I/O failure stops the copy and shows only as a false return
 * value.
 */
package com.melmevel.database.b6.service;

import com.melmevel.android.application.MelmevelApplication;
import com.melmevel.database.b6.manager.DatabaseHelper;
import com.melmevel.datatransfer.CannotCreateVolumeException;
import com.melmevel.datatransfer.VolumeNotMountedException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.SecureRandom;
import java.util.Random;

import unnamed.SettingsHolder;
import unnamed.SettingsStore;
import unnamed.StreamCipher;

public class DatabaseService {

	public static boolean exportDatabase() {
		boolean result = false;
		SettingsStore store = SettingsHolder.getStore();
		FileInputStream ins = null;
		OutputStream outs = null;
		try { 
			// The file read from is on the database volume; the file written to, dbFileIn, is on
			// the data volume.
			File dbFileOut = new File(store.getDatabaseVolume().getVolume(),DatabaseHelper.DATABASE_NAME);
			File dbFileIn = new File(store.getDataVolume().getVolume(),DatabaseHelper.DATABASE_NAME);
			outs = new FileOutputStream(dbFileIn);
			if (!MelmevelApplication.isDemo()) {
				// two random key bytes precede the enciphered copy
				Random rand = new SecureRandom();
				int key1 = rand.nextInt() & 0xFF;
				int key2 = rand.nextInt() & 0xFF;
				outs.write(key1);
				outs.write(key2);
				// Joins the two bytes low byte first and keeps 15 bits. For example, key1 0x34 and
				// key2 0xAB give 0xAB34, masked to 0x2B34, so the seed always lies between 0 and
				// 32767.
				int seed = (key2 << 8 | key1) & 0x7FFF;
				// The two key bytes above went to the plain stream; from here on, every write goes
				// through the cipher writer seeded with them.
				outs = new StreamCipher.Writer(outs,seed);
			}
			ins = new FileInputStream(dbFileOut);
			
			byte[] buf = new byte[4096];
			int c;
			// read returns -1 at end of file, which ends the loop; each chunk of up to 4096 bytes
			// is written in order.
			do {c = ins.read(buf);
				if(c > 0) {
					outs.write(buf,0,c);
				}
			} while(c > 0);
			// Reached only when the whole file was copied without an exception.
			result = true;
		} catch(CannotCreateVolumeException | VolumeNotMountedException | IOException e) {
			// do nothing
		} 
		finally{
			try{
				if (outs !=null) outs.close();
				if (ins !=null) ins.close();
			} catch(IOException ex) {
			// do nothing
			}
		}
		return result;
	}
}
