// A plain stand-in for the social sign-in/share SDK (com.umeng.socialize), which no registry serves.
package com.umeng.socialize.exception;

public class SocializeException extends RuntimeException {
}
