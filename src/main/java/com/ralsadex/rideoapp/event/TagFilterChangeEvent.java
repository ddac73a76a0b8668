/*
 * Empty class with no fields or methods of its own; instances carry only their type.
 */
package com.ralsadex.rideoapp.event;

public class TagFilterChangeEvent {
}
