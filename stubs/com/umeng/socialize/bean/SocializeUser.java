// A plain stand-in for the social sign-in/share SDK (com.umeng.socialize), which no registry serves.
package com.umeng.socialize.bean;

/** A user-center account; this stand-in never returns one. */
public class SocializeUser {
}
