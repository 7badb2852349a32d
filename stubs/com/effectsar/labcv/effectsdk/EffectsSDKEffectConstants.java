// Stand-in for the effects SDK's constants (not served by a registry): the input rotation the app passes.
package com.effectsar.labcv.effectsdk;

public class EffectsSDKEffectConstants {
    public enum Rotation {
        CLOCKWISE_ROTATE_0
    }
}
