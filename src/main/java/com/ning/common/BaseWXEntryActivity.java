/*
 * An empty subclass that inherits all of NingActivity's bridge and lifecycle setup.
 */
package com.ning.common;

public class BaseWXEntryActivity extends NingActivity{
}
