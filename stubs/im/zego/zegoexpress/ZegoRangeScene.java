// Stand-in for the RTC SDK's ZegoRangeScene (not served by a registry): an instance the JNI layer finds its handlers by.
package im.zego.zegoexpress;

public class ZegoRangeScene {
}
