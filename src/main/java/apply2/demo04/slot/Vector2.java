/*
 * A mutable float point whose no-argument constructor places it at the origin.
 */
package apply2.demo04.slot;

// 2次元の座標(x, y)
public class Vector2 {
	public float x;
	public float y;

	public Vector2() {
		x = 0.0f;
		y = 0.0f;
	}
	public Vector2(float x, float y) {
		this.x = x;
		this.y = y;
	}
}
