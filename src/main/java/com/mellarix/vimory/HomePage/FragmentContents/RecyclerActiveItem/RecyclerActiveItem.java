/*
 * Empty class with no fields or methods; it holds no behavior.
 */
package com.mellarix.vimory.HomePage.FragmentContents.RecyclerActiveItem;

public class RecyclerActiveItem {

}
