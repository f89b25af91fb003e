package comparators

import com.example.unitv.models.Episode

/**
 * Ordem natural dos episódios: pelo número do episódio; números que não são inteiros vão para o
 * fim, comparados como texto.
 */
class EpisodeComparator : Comparator<Episode> {
    override fun compare(a: Episode, b: Episode): Int {
        val na = a.episodeNum.toString().trim().toIntOrNull()
        val nb = b.episodeNum.toString().trim().toIntOrNull()
        return when {
            na != null && nb != null -> na.compareTo(nb)
            na != null -> -1
            nb != null -> 1
            else -> a.episodeNum.toString().compareTo(b.episodeNum.toString())
        }
    }
}
