package com.lorrevio.common;

// Element type of Utils.animations
public class FirstImageType {
}
