package response;

/** 即 model.BaseResponse */
public class BaseResponse extends model.BaseResponse {
}
