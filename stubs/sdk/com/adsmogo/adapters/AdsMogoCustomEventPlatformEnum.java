// Stand-in for the AdsMogo SDK's custom platform enum: used by the project only as a parameter type.
package com.adsmogo.adapters;

public enum AdsMogoCustomEventPlatformEnum {
}
