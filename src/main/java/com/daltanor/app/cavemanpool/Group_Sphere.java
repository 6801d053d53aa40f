/*
 * An ObjectGroup subtype that holds a private vector of SphereObject children.
 */
package com.daltanor.app.cavemanpool;

import java.util.Vector;

public class Group_Sphere extends ObjectGroup
{
	private Vector<SphereObject> children = new Vector<SphereObject> ();
}
