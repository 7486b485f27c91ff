/*
 * Declares an empty public class with no fields or methods.
 */
package com.privotra.prodigy3.collectionutils;

public class CollectionInit
{
}
