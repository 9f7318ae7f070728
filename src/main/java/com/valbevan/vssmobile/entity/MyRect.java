/*
 * Immutable horizontal span with left and right pixel coordinates, drawn by TimeLineView.
 */
package com.valbevan.vssmobile.entity;

/**
 * 时间轴上一段录像的左右坐标
 */
public class MyRect {

	float left;

	float right;

	public MyRect(float left, float right) {
		this.left = left;
		this.right = right;
	}

	public float getLeft() {
		return left;
	}

	public float getRight() {
		return right;
	}
}
