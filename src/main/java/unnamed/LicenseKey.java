/*
 * Converts between a 15-byte key and a 29-character text of five dash-separated groups of five
 * characters. Each character carries 5 bits. The first 24 characters hold the 120 key bits, and
 * the 25th is a check character built by chaining lookups in CHECK_TABLE. toString produces that
 * check character and parse verifies it.
 */
package unnamed;

import java.util.Objects;

public class LicenseKey {
	/**
	 * Every entry lies in 0..31, so a check value XORed with a 5-bit value stays a valid index.
	 */
	protected static final byte[] CHECK_TABLE = new byte[] { 0x0, 0x5, 0xA, 0xF, 0x14, 0x11, 0x1E, 0x1B, 0xD, 0x8, 0x7, 0x2, 0x19, 0x1C, 0x13, 0x16,
	                                                         0x1A, 0x1F, 0x10, 0x15, 0xE, 0xB, 0x4, 0x1, 0x17, 0x12, 0x1D, 0x18, 0x3, 0x6, 0x9, 0xC };

	protected byte[] data;
	
	public LicenseKey(byte[] data) {
		Objects.requireNonNull(data);
		if (data.length != 15)
			throw new IllegalArgumentException("Invalid length of d: " + data.length + ", must be 15");
		
		this.data = data;
	}
	
	public static LicenseKey parse(String text) {
		if (text.length() != 29) {
			return null;
		}

		String[] parts = new String[5];
		for(int i=0;i<5;i++) {
			// Takes characters 0-4, 6-10, 12-16, 18-22 and 24-28; the characters between groups
			// are skipped, not checked.
			parts[i] = text.substring(i*6, (i+1)*6-1);
		}
		
		byte[] values = new byte[25];
		byte check = 21;
		int i = 0;
		// nimm immer 5Zeichen
		for(int j=0;j<5;j++) {
			for(int k=0;k<5;k++) {
				int x = Character.toUpperCase(parts[j].charAt(k));
				//scanne Inhalt
				if (x == '0') {
					x = 'O'; 
				} else if (x == '1') {
					x = 'I'; 
				}
				i = j*5 + k;
				// After the 0/1 remap, digits '2'..'9' become 0..7 and letters 'A'..'X' become
				// 8..31, so 'C' gives 10.
				if (Character.isDigit( (char) x)) {
					values[i] = (byte)(x - '2');
				} else {
					if ((x < 'A') || (x >= 'Y')) {
						return null;
					}
					values[i] = (byte)(x-'A'+8);
				}
				check = (byte) (CHECK_TABLE[ check ] ^ values[i]);
			}
		}

		// The chain ends at 0 only when the 25th value equals the table entry that toString
		// appends for the first 24.
		if (check != 0) {
			return null;
		}
		
		// packe 5x5 bit in 15bytes
		byte[] b = new byte[15];
		
		int bits;
		short data = 0;
		int ab = 0, bb = 0;
		
		// Only the 24 data values are packed, least significant bits first: 24 x 5 = 120 bits fill
		// exactly 15 bytes.
		for(int j=0;j<24;j++) {
			// put into buffer (short)
			data = (short) (data | (short)((short)values[j] << ab ));
			ab += 5;
			// if there are 8 bits in buffer
			if (ab >= 8) {
				// put byte to array
				bits = 8;
				b[bb] = (byte)(data & ((1<<bits) - 1));
				// remove from buffer
				data = (short) (data >>> bits);
				ab -= bits;
				bb++;
			}
		}
		
		return new LicenseKey(b);
	}

	@Override
	public String toString() {
		byte[] values = new byte[25],b=this.data;
		
		int i=0,ab=0,bb=0;
		byte check = 21;
		short data = 0;
		
		// packe 15bytes in 5bit
		
		String s="";
		for(int j=0;j<5*5-1;j++) {
			// ist buffer leer?
			if (ab < 5) {
				// f³ge weiteres byte dazu
				data = (short) (data | ((short)(b[bb] & 0xFF) << ab ));
				bb ++;
				ab += 8;
			}
			// hole 5 bit
			values[ j ] = (byte) (data & ((1<<5) - 1));
			data = (short) (data >>> 5);
			ab -= 5;

			check = (byte) (CHECK_TABLE[ check ] ^ values[j] );
		}
		i = 5*5-1;
		values[i] = CHECK_TABLE[ check ];
		
		// erzeuge String und trage die einzelnen zeichen ein
		byte c;
		StringBuilder vals = new StringBuilder();
		vals.setLength( 29 );
		for(i=5;i<5*5-1;i+=5+1) {
			vals.setCharAt( i, '-');
		}
		for(i=0;i<5*5;i++) {
			c = values[i];
			if ((c >= 0) && (c <= 7) ) {
				s = "2"; c += s.charAt(0);
			} else {
				s = "A"; c += s.charAt(0) - 8;
			}
			if (c == 'O') {
				s = "0"; c = (byte) s.charAt(0); 
			} else if (c == 'I') {
				s = "1"; c = (byte) s.charAt(0); 
			}
			// i + i/5 skips the dash positions 5, 11, 17 and 23, so value 5 lands at index 6.
			vals.setCharAt(i+i/5, (char) c);
		}
		
		return vals.toString();
	}
}
