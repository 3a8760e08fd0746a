/*
 * Stand-in for the collection library's map, which can't be had here.
 */
package oracle.bali.share.collection;

import java.util.HashMap;

public class ArrayMap extends HashMap
{
}
