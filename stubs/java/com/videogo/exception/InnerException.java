// Stand-in for the SDK's exception raised by its internal device and camera stores.
package com.videogo.exception;

public class InnerException extends BaseException {
}
