/*
 * Checks that the session, project and people caches persist what they hold, and that clearing
 * reaches both the live singletons and what a new process would load. restarted() builds a fresh
 * cache by opening its private no-argument constructor. Such an instance has only the saved
 * preferences to read from.
 */
package com.brirolor.global.user;

import com.brirolor.code.utils.GsonUtil;
import com.brirolor.global.bean.People;
import com.brirolor.global.bean.Project;
import com.brirolor.wirelesstalk.AppTestBase;

import org.junit.Test;

import java.lang.reflect.Constructor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

public class CachesTest extends AppTestBase {

    /** The cache a restarted process gets: a new instance that has only the saved preferences. */
    private static <T> T restarted(Class<T> cache) throws Exception {
        Constructor<T> c = cache.getDeclaredConstructor();
        c.setAccessible(true);
        return c.newInstance();
    }

    @Test
    public void cachesSurviveRestartAndClearTogether() throws Exception {
        String token = signIn().getAccess_token();
        ProjectCache.get().saveProject(GsonUtil.getGson().fromJson(
                "{\"id\":\"p1\",\"name\":\"Maple Court\",\"projectToken\":{\"access_token\":\"pt\"}}", Project.class));
        PeopleCache.get().savePeople(new People());

        // The token comes from the sign-in reply, while the password was set by signIn() before
        // saving, so both fields must survive together.
        assertEquals(token, restarted(UserSessionCache.class).getUser().getAccess_token());
        assertEquals(PASSWORD, restarted(UserSessionCache.class).getUser().getPassword());
        Project project = restarted(ProjectCache.class).getCurrentProject();
        assertEquals("Maple Court", project.getName());
        assertEquals("pt", project.getProjectToken().getAccess_token());
        assertNotNull(restarted(PeopleCache.class).getCurrentPeople());

        // ProjectCache.clear() is never called here, yet the project must be gone in memory and on
        // reload, so one of these two clears has to drop it.
        UserSessionCache.get().clear();
        PeopleCache.get().clear();
        assertNull(UserSessionCache.get().getUser());
        assertNull(ProjectCache.get().getCurrentProject());
        assertNull(PeopleCache.get().getCurrentPeople());
        assertNull(restarted(UserSessionCache.class).getUser());
        assertNull(restarted(ProjectCache.class).getCurrentProject());
        assertNull(restarted(PeopleCache.class).getCurrentPeople());
    }
}
