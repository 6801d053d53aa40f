/*
 * An ObjectGroup subtype that holds a private vector of Object_Brush children.
 */
package com.daltanor.app.cavemanpool;

import java.util.Vector;

public class Group_Brush extends ObjectGroup
{
	private Vector<Object_Brush> children = new Vector<Object_Brush> ();
}
