// Stand-in for the iFlytek aipsdk (private SDK, not served): an engine error. The stand-in
// synthesizer completes without errors (onCompleted(null)).
package com.iflytek.aipsdk.util;

public class SpeechError extends Exception {
}
