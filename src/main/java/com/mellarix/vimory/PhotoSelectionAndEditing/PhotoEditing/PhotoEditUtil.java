/*
 * Declares an empty class with no members.
 */
package com.mellarix.vimory.PhotoSelectionAndEditing.PhotoEditing;

public class PhotoEditUtil
{
}
