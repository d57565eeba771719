/*
 * An empty package-private class with no fields or methods beyond the default constructor.
 */
package com.evlario.newbest.ringtones;

class DetailActivityExtraStub {}
