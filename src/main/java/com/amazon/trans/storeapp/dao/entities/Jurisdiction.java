/*
 * Wraps a single nullable radius and gives it value-based equals, hashCode and toString.
 */
package com.amazon.trans.storeapp.dao.entities;

public class Jurisdiction {

	private Integer radius;

	/**
	 * A subclass that adds state can override this to refuse equality with plain Jurisdiction
	 * instances, which keeps equals symmetric.
	 */
	protected boolean canEqual(Object other) {
		return other instanceof Jurisdiction;
	}

	public boolean equals(Object o) {
		if (o == this) {
			return true;
		} else if (!(o instanceof Jurisdiction)) {
			return false;
		} else {
			Jurisdiction other = (Jurisdiction) o;
			if (!other.canEqual(this)) {
				return false;
			} else {
				Integer this$radius = this.getRadius();
				Integer other$radius = other.getRadius();
				if (this$radius == null) {
					if (other$radius != null) {
						return false;
					}
				} else if (!this$radius.equals(other$radius)) {
					return false;
				}

				return true;
			}
		}
	}

	public Integer getRadius() {
		return this.radius;
	}

	/**
	 * A null radius gives 1*59+43 = 102, and a radius of 5 gives 1*59+5 = 64, so equal radii
	 * always produce equal hashes.
	 */
	public int hashCode() {
		byte PRIME = 59;
		int result = 1;
		Integer $radius = this.getRadius();
		result = result * PRIME + ($radius == null ? 43 : $radius.hashCode());
		return result;
	}

	public void setRadius(Integer radius) {
		this.radius = radius;
	}

	public String toString() {
		return "Jurisdiction(radius=" + this.getRadius() + ")";
	}
}
