package com.example.unitv.activities

/** The live channel screen limited to the sports ("jogos") categories. */
class CanaisJogosActivity : CanaisActivity() {
    override val categoryFilter: String? = "jogos"
}
