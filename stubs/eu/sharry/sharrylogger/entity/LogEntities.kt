// Stand-in for the logger SDK's event types, which no registry serves.
package eu.sharry.sharrylogger.entity

enum class KibanaMessageType { AppLaunched }

enum class LogComponent { CORE, ACCESS }

enum class LogLevel { INFO }
