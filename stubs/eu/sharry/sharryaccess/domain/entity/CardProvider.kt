// Stand-in for the access SDK's card providers, which no registry serves.
package eu.sharry.sharryaccess.domain.entity

enum class CardProvider { SALTO }
