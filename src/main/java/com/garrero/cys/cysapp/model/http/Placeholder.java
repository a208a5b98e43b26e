/*
 * Empty class with no fields or methods.
 */
package com.garrero.cys.cysapp.model.http;

public class Placeholder
{
}
