// Stand-in for the phone-number reader SDK's recognition result (the SDK is not served here).
package com.brivovan.engine;

/**
 * What an engine read from one frame: the tracking number as text, or the phone number as the
 * engine's zero-terminated character buffer (CGlobal.MakePhoneNumberTypeString turns it into digits).
 */
public class RecogResult {
    public String m_lineNumber;
    public char[] m_szNumber = new char[32];
}
