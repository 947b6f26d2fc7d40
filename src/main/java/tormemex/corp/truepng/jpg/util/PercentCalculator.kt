package tormemex.corp.truepng.jpg.util

/**
 * How much smaller the compressed file is than the original, as a whole percentage such as "42%";
 * a file that grew gives a negative value.
 */
class PercentCalculator {
    fun calculatePercent(original: Long, compressed: Long): String {
        if (original <= 0) return "0%"
        return "${(original - compressed) * 100 / original}%"
    }
}
