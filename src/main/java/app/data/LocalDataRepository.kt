package app.data

import at.apa.pdfwlclient.data.model.issue.Issue
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.Logger

/**
 * Local data repository.
 */
class LocalDataRepository
{
    suspend fun fetchFullIssue(id:String):Issue?
    {
        return scopedInvoker {
            Logger.log("DB -> getFullIssueById(): $id")
            val issue = getIssueDao().getFullIssueById(id)
            // An id not found in the database yields null for the caller instead of an exception.
            if (issue == null)
            {
                Logger.log("DB -> getFullIssueById(): $id not found in db ")
                null
            }
            else
            {
                val sectionsBySubIssueId = getSubIssueDao().getSectionsBySubIssueId(issue.id)
                // The sub-issue list is attached before the loop, so the returned issue holds the
                // same list the loop works through.
                issue.subIssueList = sectionsBySubIssueId
                // This exits only the lambda, not the function, so an issue with no sub-issues
                // still comes back with an empty list.
                if (sectionsBySubIssueId.isEmpty()) return@scopedInvoker issue
                for(subIssue in sectionsBySubIssueId)
                {
                    forwardLoadSubIssueRelations(subIssue, issue.id)
                }
                issue
            }
        }
    }

    suspend fun updateIssueDownloaded(issueId:String, downloaded:Boolean)
    {
        scopedInvoker {
            Logger.log("DB -> updateIssueDownladedParam issueId: $issueId, downloaded: $downloaded")
            getIssueDao().updateDownloaded(issueId, downloaded)
        }
    }

    // Runs the block inside a coroutine scope and hands back its result.
    suspend fun <T> scopedInvoker(block: suspend () -> T): T
    {
        // The block runs on the IO dispatcher, so DAO calls stay off the caller's thread, and the
        // caller suspends until the block finishes.
        return withContext(Dispatchers.IO) { block() }
    }

    suspend fun getIssueContentType(issueId:String):String
    {
        return scopedInvoker {
            Logger.log("DB -> getIssueContentType issueId: $issueId")
            // The first section's content type stands for the whole issue. With no sections, the
            // result is an empty string rather than null.
            getSubIssueDao().getSectionsBySubIssueId(issueId).firstOrNull()?.contentType ?: ""
        }
    }
    
    suspend fun updateIssueMarkedForDeletion(issueId:String, markedForDeletion:Boolean)
    {
        scopedInvoker {
            Logger.log("DB -> updateIssueMarkedForDeletion issueId: $issueId, markedForDeletion: $markedForDeletion")
            getIssueDao().updateMarkedForDeletion(issueId, markedForDeletion)
        }
    }
    
     suspend fun insertOrUpdateRegionGroups(list:List<*>)
    {
        scopedInvoker {
            Logger.log("DB -> insertOrUpdateRegionGroups ($list)")
            getRegionGroupDao().upsertAll(list)
        }
    }
    suspend fun updateIssueWidthAndHeight(issueId:String, width:Double, height:Double)
    {
        scopedInvoker {
            Logger.log("DB -> updateIssueWidthAndHeight issueId: $issueId, width: $width, height: $height")
            getIssueDao().updateWidthAndHeight(issueId, height, width)
        }
    }
      suspend fun insertOrUpdateRegionList(list:List<*>)
    {
        scopedInvoker {
            Logger.log("DB -> insertOrUpdateRegionList ($list)")
            getRegionDao().upsertAll(list)
        }
    }
    suspend fun updateLoadableItem(groupId:String, itemId:String, length:Long)
    {
        scopedInvoker {
            Logger.log("download -> DB -> updateLoadableItem groupId: $groupId, itemId: $itemId, length: $length")
            getLoadableItemDao().updateLength(groupId, itemId, length)
        }
    }
    suspend fun deleteBookmarkByNewsItemId(newsItemId:String)
    {
        scopedInvoker {
            Logger.log("DB -> deleteBookmarkByNewsItemId $newsItemId")
            getBookmarkDao().getByGuid(newsItemId)
        }
    }
    // The return type comes from the DAO's getByKey.
    suspend fun getMultishelfRowConfigByKey(key:String) = scopedInvoker {
        Logger.log("DB -> getMultishelfRowConfigByKey $key")
        getMultishelfRowConfigDao().getByKey(key)
    }
    suspend fun isIssueFullyDownloaded(issueId:String):Boolean
    {
        return scopedInvoker {
            Logger.log("DB -> isIssueFullyDownloaded issueId: $issueId")
            // A missing issue counts as not fully downloaded.
            getIssueDao().getFullIssueById(issueId)?.isFullyDownloaded ?: false
        }
    }
    suspend fun updateNewsItemIsBookmarked(newsItemId:String, bookmarked:Boolean)
    {
        scopedInvoker {
            Logger.log("DB -> updateNewsItemIsBookmarked newsItemId: $newsItemId, bookmarked: $bookmarked")
            getNewsItemDao().updateShowAll(newsItemId, bookmarked)
        }
    }
    suspend fun deleteContentGroup(groupId:String)
    {
        scopedInvoker {
            Logger.log("download -> DB -> deleteContentGroup groupId: $groupId")
            getContentGroupDao().getByUrl(groupId)
        }
    }
}
