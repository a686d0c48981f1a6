package com.business.router.protocol;

import android.app.Application;

public interface IComponentApplication {
    /**
     * Component setup hook that receives the Application instance.
     */
    void init(Application app);
}
