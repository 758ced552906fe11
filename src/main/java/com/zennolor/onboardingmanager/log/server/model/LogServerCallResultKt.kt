package com.zennolor.onboardingmanager.log.server.model
