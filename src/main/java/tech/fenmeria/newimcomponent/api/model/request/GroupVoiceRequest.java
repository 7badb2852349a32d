package tech.fenmeria.newimcomponent.api.model.request;

/** 即 VoiceRequest */
public class GroupVoiceRequest extends VoiceRequest {
}
