/*
 * Runnable that removes stored stat rows named by an id list such as "(4,9)" through StatClient,
 * then logs how many were deleted.
 */
package unnamed;

class StatDeleteTask implements Runnable {

    final StatManager owner;

    final String statIds;

    StatDeleteTask(StatManager owner, String statIds) {
        this.owner = owner;
        this.statIds = statIds;
    }

	@Override
	public void run() {
		StatClient statClient = ServiceLocator.get(StatClient.class);
		int deleteCount = statClient.deleteStatsByIds(statIds);
		Logger.debug("%s stat deleteStatFromDB ids: %s %s deleted", "Stat#", statIds, deleteCount);
	}

}
