package tech.fenmeria.newimcomponent.api.model.request;

/** 即 VoiceForReceiverRequest */
public class PrivateVoiceRequest extends VoiceForReceiverRequest {
}
