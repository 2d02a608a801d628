package com.brivovan.phonenumer.general;

import com.brivovan.engine.RecogEngine;
import com.brivovan.engine.RecogResult;

import java.util.HashSet;
import java.util.Set;

/**
 * State the scanner screens share: the two recognition engines (built by the first screen that
 * needs them and ended when the last screen that uses them goes), the last result a screen took,
 * and the decode flag.
 */
public class CGlobal {

	/** The screens and views that use the engines now. */
	public static final Set<Object> engineUsers = new HashSet<>();

	/** Reads tracking numbers (1-D barcodes). */
	public static RecogEngine myEngine;
	/** Reads phone numbers. */
	public static com.recogEngine.RecogEngine myEngineOld;

	public static RecogResult g_RecogResult;

	/**
	 * True from the moment the preview hands a frame to the decode thread until the engine is done
	 * with it; frames that come meanwhile are dropped. Screens clear it on resume, since a pause
	 * can end the decode thread in the middle of a frame.
	 */
	public static volatile boolean Scantype = false;

	/**
	 * The engine's number buffer (zero-terminated, written as printed, e.g. "138 1234-5678") as
	 * the plain digits, "13812345678".
	 */
	public static String MakePhoneNumberTypeString(char[] szNumber) {
		StringBuilder digits = new StringBuilder();
		if (szNumber != null) {
			for (char c : szNumber) {
				if (c == 0) {
					break;
				}
				if (c >= '0' && c <= '9') {
					digits.append(c);
				}
			}
		}
		return digits.toString();
	}
}
